/*
 * Parses a JSON array of campsite evaluations into objects holding the author, text, time, score
 * and picture links. The picture array is built by SelfDrivingEntity.getStrings, so both classes
 * share one reading of imageList.
 */
package cn.com.cybetec.yuejia.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentEntity {
    private String id;
    private String avatar;
    private String nickname;
    private String content;
    private String time;
    private String point;
    /**
     * Holds one entry per imageList element, in server order. An empty imageList gives a
     * zero-length array, not null.
     */
    private String[] picture;

    public String getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getPoint() {
        return point;
    }

    public String[] getPicture() {
        return picture;
    }

    /** Campsite evaluations; stops at the first item lacking a key. */
    public List<CommentEntity> getArray(JSONArray jsonArray) {
        List<CommentEntity> list = new ArrayList<CommentEntity>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                CommentEntity entity = new CommentEntity();
                entity.id = jsonObject.getString("id");
                entity.avatar = jsonObject.getString("avatar");
                entity.nickname = jsonObject.getString("nickName");
                entity.content = jsonObject.getString("content");
                entity.time = jsonObject.getString("createTime");
                entity.point = jsonObject.getString("point");
                // imageList is required. getJSONArray throws when it is absent or not an array,
                // which ends the loop like any other missing key.
                entity.picture = SelfDrivingEntity.getStrings(jsonObject.getJSONArray("imageList"));
                list.add(entity);
            }
        } catch (JSONException e) {
            // The list built so far is returned, so a failure on item n yields the first n items.
            e.printStackTrace();
        }
        return list;
    }
}
