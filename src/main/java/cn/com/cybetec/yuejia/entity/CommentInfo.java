/*
 * Holds one comment and parses a JSON array of comments into a list, with the creation time passed
 * through TimeUtils.getTimeByDate before it is stored.
 */
package cn.com.cybetec.yuejia.entity;

import cn.com.cybetec.yuejia.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentInfo {
	private String id;
	private String content;
	private String userid;
	private String username;
	private String userface;
	private String crateTime;
	/**
	 * replyId and targetNickname are never filled by getArray; only their setters set them.
	 */
	private String replyId;
	private String targetNickname;

	public String getTargetNickname() {
		return targetNickname;
	}

	public void setTargetNickname(String targetNickname) {
		this.targetNickname = targetNickname;
	}

	public String getReplyId() {
		return replyId;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public String getCrateTime() {
		return crateTime;
	}

	public void setCrateTime(String crateTime) {
		this.crateTime = crateTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserface() {
		return userface;
	}

	public void setUserface(String userface) {
		this.userface = userface;
	}


	/**
	 * Any JSONException discards the partial result and returns null, so callers must check for
	 * null as well as for an empty list; an empty array gives an empty list.
	 */
	public List<CommentInfo> getArray(JSONArray result) {
		JSONObject jsonObject;
		CommentInfo commentInfo;
		List<CommentInfo> list = new ArrayList<CommentInfo>();
		try {

			for (int i = 0; i < result.length(); i++) {
				commentInfo = new CommentInfo();
				jsonObject = result.getJSONObject(i);
				// Every key read here must exist, or getString throws and the whole call returns
				// null.
				commentInfo.setId(jsonObject.getString("id"));
				// userface takes the avatar key and username takes nickName.
				commentInfo.setUserface(jsonObject.getString("avatar"));
				commentInfo.setCrateTime(TimeUtils.getTimeByDate(jsonObject.getString("createTime")));
				commentInfo.setContent(jsonObject.getString("content"));
				commentInfo.setUsername(jsonObject.getString("nickName"));
				commentInfo.setUserid(jsonObject.getString("userId"));     
				list.add(commentInfo);

			}

		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;

	}
}
