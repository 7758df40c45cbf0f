/*
 * Holds one camp entry with its images and a linked news item, and parses a JSON array of such
 * entries into a list.
 */
package cn.com.cybetec.yuejia.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampEntity {
	private String id;
	private String img[];
	private String title;
	private String news;
	
	private String isauthentication;
	private String newid;

	public String getNewid() {
		return newid;
	}

	public void setNewid(String newid) {
		this.newid = newid;
	}

	public String getNews() {
		return news;
	}

	public void setNews(String news) {
		this.news = news;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String[] getImg() {
		return img;
	}

	public void setImg(String[] img) {
		this.img = img;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIsauthentication() {
		return isauthentication;
	}

	public void setIsauthentication(String isauthentication) {
		this.isauthentication = isauthentication;
	}

	/**
	 * Builds new instances and leaves this one unchanged; every key read below must be present or
	 * getString and getJSONArray throw. A JSONException ends the loop and the entries parsed
	 * before it are returned, so an empty array or a bad first element gives an empty list.
	 */
	public List<CampEntity> getArray(JSONArray jsonArray) {
		JSONObject jsonObject;
		CampEntity campEntity;
		List<CampEntity> list = new ArrayList<CampEntity>();
		try {

			for (int i = 0; i < jsonArray.length(); i++) {
				campEntity = new CampEntity();
				jsonObject = jsonArray.getJSONObject(i);
				campEntity.setId(jsonObject.getString("id"));     
				JSONArray js = jsonObject.getJSONArray("imageList");  
				String[] arrayimg = new String[js.length()];                  
				for (int j = 0; j < js.length(); j++) {                   
					String imgpath = js.getString(j);                    
					arrayimg[j] = imgpath;                  
				}                    
				campEntity.setImg(arrayimg);			
				campEntity.setTitle(jsonObject.getString("title"));
				// news and newid come from newsTitle and newsId, and isauthentication from
				// attestation.
				campEntity.setNews(jsonObject.getString("newsTitle"));
				campEntity.setNewid(jsonObject.getString("newsId"));
				campEntity.setIsauthentication(jsonObject.getString("attestation"));
				
				list.add(campEntity);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;

	}

}
