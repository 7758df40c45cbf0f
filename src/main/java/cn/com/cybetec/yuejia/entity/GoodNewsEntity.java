/*
 * Holds one news item and offers two parsers from a JSON array into a list: getArray also reads
 * the nickName, while getArraynews skips it, so its items keep nickName null. Both store
 * createTime unchanged as text and put count into reading.
 */
package cn.com.cybetec.yuejia.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodNewsEntity {
	private String id;
	private String title;
	private String time;
	private String reading;
	private String img[];
	private String nickName;

	public String[] getImg() {
		return img;
	}

	public void setImg(String[] img) {
		this.img = img;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getReading() {
		return reading;
	}

	public void setReading(String reading) {
		this.reading = reading;
	}

	/**
	 * Needs id, imageList, title, createTime, count and nickName in each element; a missing key
	 * throws JSONException, which ends the loop and returns the items parsed before it, so a bad
	 * first element gives an empty list.
	 */
	public List<GoodNewsEntity> getArray(JSONArray jsonArray) {
		JSONObject jsonObject;
		GoodNewsEntity goodNewsEntity;
		List<GoodNewsEntity> list = new ArrayList<GoodNewsEntity>();
		try {

			for (int i = 0; i < jsonArray.length(); i++) {
				goodNewsEntity = new GoodNewsEntity();
				jsonObject = jsonArray.getJSONObject(i);
				goodNewsEntity.setId(jsonObject.getString("id"));
				JSONArray js = jsonObject.getJSONArray("imageList");  
				// The array is sized from imageList, so an empty imageList gives a zero-length
				// array, not null.
				String[] arrayimg = new String[js.length()];                  
				for (int j = 0; j < js.length(); j++) {                   
					String imgpath = js.getString(j);                    
					arrayimg[j] = imgpath;                  
				}                    
				goodNewsEntity.setImg(arrayimg);			
				goodNewsEntity.setTitle(jsonObject.getString("title"));
				// Stored as received; no TimeUtils formatting is applied, unlike comment times.
				goodNewsEntity.setTime(jsonObject.getString("createTime"));
				goodNewsEntity.setReading(jsonObject.getString("count"));
				goodNewsEntity.setNickName(jsonObject.getString("nickName"));

				list.add(goodNewsEntity);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;

	}

	/**
	 * Same as getArray except nickName is neither required nor read, so elements without it parse
	 * here but would stop getArray.
	 */
	public List<GoodNewsEntity> getArraynews(JSONArray jsonArray) {
		JSONObject jsonObject;
		GoodNewsEntity goodNewsEntity;
		List<GoodNewsEntity> list = new ArrayList<GoodNewsEntity>();
		try {

			for (int i = 0; i < jsonArray.length(); i++) {
				goodNewsEntity = new GoodNewsEntity();
				jsonObject = jsonArray.getJSONObject(i);
	
				goodNewsEntity.setId(jsonObject.getString("id"));
				JSONArray js = jsonObject.getJSONArray("imageList");  
				String[] arrayimg = new String[js.length()];                  
				for (int j = 0; j < js.length(); j++) {                   
					String imgpath = js.getString(j);                    
					arrayimg[j] = imgpath;                  
				}                    
				goodNewsEntity.setImg(arrayimg);			

				goodNewsEntity.setTitle(jsonObject.getString("title"));
				goodNewsEntity.setTime(jsonObject.getString("createTime"));
				goodNewsEntity.setReading(jsonObject.getString("count"));

				list.add(goodNewsEntity);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;

	}
}
