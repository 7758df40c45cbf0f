/*
 * Holds the posts of a drive-ring feed, parsed from a JSON array, and implements Serializable so a
 * whole post, pictures included, can be written as one object. Only time, like count, comment
 * count and state have setters, so only those can change on a parsed post. The parser never sets
 * state, so it stays null until a caller sets it.
 */
package cn.com.cybetec.yuejia.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriveRingEntity implements Serializable {
    private String id;
    private String userid;
    private String nickname;
    private String avatar;
    private String time;
    private String title;
    private String content;
    private String city;
    /**
     * type is kept as the server's raw text.
     */
    private String type;
    /**
     * A parsed post gets one entry per imageList element; an empty list gives length zero.
     */
    private String[] pics;
    /**
     * zanNum comes from laudCount and commentNum from postCount, both kept as strings. A caller
     * that changes a count must parse the text and set it back.
     */
    private String zanNum;
    private String commentNum;
    /** "1" = first post of its day (MyDriveRingActivity). */
    private String state;

    public String getId() {
        return id;
    }

    public String getUserid() {
        return userid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCity() {
        return city;
    }

    public String getType() {
        return type;
    }

    public String[] getPics() {
        return pics;
    }

    public String getZanNum() {
        return zanNum;
    }

    public void setZanNum(String zanNum) {
        this.zanNum = zanNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /** Null when an item lacks a key. */
    public List<DriveRingEntity> getArray(JSONArray jsonArray) {
        // Each item needs all twelve keys read below, and imageList must be an array.
        List<DriveRingEntity> list = new ArrayList<DriveRingEntity>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                DriveRingEntity entity = new DriveRingEntity();
                entity.id = jsonObject.getString("id");
                entity.userid = jsonObject.getString("userId");
                entity.nickname = jsonObject.getString("nickName");
                entity.avatar = jsonObject.getString("avatar");
                entity.time = jsonObject.getString("createTime");
                entity.title = jsonObject.getString("title");
                entity.content = jsonObject.getString("content");
                entity.city = jsonObject.getString("city");
                entity.type = jsonObject.getString("type");
                entity.pics = SelfDrivingEntity.getStrings(jsonObject.getJSONArray("imageList"));
                entity.zanNum = jsonObject.getString("laudCount");
                entity.commentNum = jsonObject.getString("postCount");
                list.add(entity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Any failure discards the whole list and returns null, so callers must treat null as
            // a load failure rather than as an empty feed.
            list = null;
        }
        return list;
    }
}
