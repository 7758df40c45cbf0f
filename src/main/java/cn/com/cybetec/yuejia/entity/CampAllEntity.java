/*
 * Holds one camp listing and turns a JSON array of such listings into a list of them. getArray
 * builds fresh instances, so the object it is called on only acts as a factory and its own fields
 * stay untouched. Every value is kept as a string, and the imageList entries are kept as a string
 * array in picture.
 */
package cn.com.cybetec.yuejia.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampAllEntity {
	private String id;
	private String red;
	private String redid;
	
	private String title;
	private String characteristic;
	private String area;
	private String distance;
	private String[] picture;
	private String isauthentication;
	private String level;
	private String follow;



	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	

	public String getRedid() {
		return redid;
	}

	public void setRedid(String redid) {
		this.redid = redid;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	/**
	 * Despite the name, returns the follow string as received, not a boolean.
	 */
	public String isFollow() {
		return follow;
	}

	public void setFollow(String follow) {
		this.follow = follow;
	}

	public String isauthentication() {
		return isauthentication;
	}

	public void setIsauthentication(String isauthentication) {
		this.isauthentication = isauthentication;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRed() {
		return red;
	}

	public void setRed(String red) {
		this.red = red;
	}

	public String getCharacteristic() {
		return characteristic;
	}

	public void setCharacteristic(String characteristic) {
		this.characteristic = characteristic;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String[] getPicture() {
		return picture;
	}

	public void setPicture(String[] picture) {
		this.picture = picture;
	}

	
	/**
	 * Each element must carry every key read below, since getString and getJSONArray throw on a
	 * missing one; numbers become their text, e.g. couponCount 3 gives "3". On the first
	 * JSONException the loop stops and the rows parsed before it are returned, so a bad third
	 * element yields a list of two.
	 */
	public List<CampAllEntity> getArray(JSONArray jsonArray) {
		JSONObject jsonObject;
		CampAllEntity campEntity;
		List<CampAllEntity> list = new ArrayList<CampAllEntity>();
		try {

			for (int i = 0; i < jsonArray.length(); i++) {
				campEntity = new CampAllEntity();
				jsonObject = jsonArray.getJSONObject(i);
				campEntity.setId(jsonObject.getString("id"));
				JSONArray js = jsonObject.getJSONArray("imageList");  
				String[] arrayimg = new String[js.length()];                  
				for (int j = 0; j < js.length(); j++) {                   
					String imgpath = js.getString(j);                    
					arrayimg[j] = imgpath;                  
				}                    
				campEntity.setPicture(arrayimg);			
				campEntity.setTitle(jsonObject.getString("title"));
				campEntity.setIsauthentication(jsonObject
						.getString("attestation"));
				campEntity.setCharacteristic(jsonObject.getString("feature"));
				campEntity.setRed(jsonObject.getString("couponCount"));
				// distance is filled from the address key, and area is never set here, so it stays
				// null.
				campEntity.setDistance(jsonObject.getString("address"));
				campEntity.setFollow(jsonObject.getString("follow"));
				campEntity.setLevel(jsonObject.getString("level"));
				campEntity.setRedid(jsonObject.getString("couponId"));
	       
				
				list.add(campEntity);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;

	}

}
