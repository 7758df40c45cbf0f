/*
 * Holds one followed camp and parses a JSON array of them into a list; it reads the same keys as
 * CampAllEntity plus cId. getArray builds fresh instances, so the object it runs on serves only as
 * a factory.
 */
package cn.com.cybetec.yuejia.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowCampEntity {
	private String id;
	/**
	 * Filled from the cId key, which is read last, so an element missing only cId fails after all
	 * its other fields were parsed and is left out of the list.
	 */
	private String cId;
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

	public String getcId() {
		return cId;
	}

	public void setcId(String cId) {
		this.cId = cId;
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
	 * Returns the follow string as received, not a boolean.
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
	 * Every key read below must be present, as getString and getJSONArray throw otherwise; numbers
	 * are kept as text. A JSONException stops the loop and returns the elements already added,
	 * e.g. a failure in the second element returns a list of one.
	 */
	public List<FollowCampEntity> getArray(JSONArray jsonArray) {
		JSONObject jsonObject;
		FollowCampEntity campEntity;
		List<FollowCampEntity> list = new ArrayList<FollowCampEntity>();
		try {

			for (int i = 0; i < jsonArray.length(); i++) {
				campEntity = new FollowCampEntity();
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
				// isauthentication comes from attestation, characteristic from feature, red from
				// couponCount and redid from couponId.
				campEntity.setIsauthentication(jsonObject
						.getString("attestation"));
				campEntity.setCharacteristic(jsonObject.getString("feature"));
				campEntity.setRed(jsonObject.getString("couponCount"));
				// distance is filled from address; area is never set here and stays null.
				campEntity.setDistance(jsonObject.getString("address"));
				campEntity.setFollow(jsonObject.getString("follow"));
				campEntity.setLevel(jsonObject.getString("level"));
				campEntity.setRedid(jsonObject.getString("couponId"));
				campEntity.setcId(jsonObject.getString("cId"));
	       
				
				list.add(campEntity);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;

	}

}
