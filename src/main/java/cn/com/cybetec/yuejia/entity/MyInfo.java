/*
 * Reads a user's profile JSON into one object, including two lists of ride summaries for the
 * user's activities and strategies. getMyObject fills and returns a new instance, never the one it
 * is called on. id is not read from the JSON and stays null until setId is called.
 */
package cn.com.cybetec.yuejia.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyInfo {
    private String id;
    private String name;
    private String face;
    private String signature;
    private String age;
    private String city;
    private String type;
    private String sex;
    /**
     * score holds the text of the level key.
     */
    private String score;
    private List<SelfDrivingEntity> activityList;
    private List<SelfDrivingEntity> strList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFace() {
        return face;
    }

    public String getSignature() {
        return signature;
    }

    /** The birthday, "yyyy-MM-dd". */
    public String getAge() {
        return age;
    }

    public String getCity() {
        return city;
    }

    public String getType() {
        return type;
    }

    public String getSex() {
        return sex;
    }

    public String getScore() {
        return score;
    }

    public List<SelfDrivingEntity> getActivityList() {
        return activityList;
    }

    public List<SelfDrivingEntity> getStrList() {
        return strList;
    }

    /** The profile of user/FriendDetail; null when a key is missing. */
    public MyInfo getMyObject(JSONObject jsonObject) {
        try {
            MyInfo info = new MyInfo();
            info.name = jsonObject.getString("nickName");
            info.face = jsonObject.getString("avatar");
            info.signature = jsonObject.getString("signature");
            info.age = jsonObject.getString("birthday");
            info.city = jsonObject.getString("city");
            info.type = jsonObject.getString("type");
            info.sex = jsonObject.getString("sex");
            info.score = jsonObject.getString("level");
            // Both list keys are required. A missing or malformed entry makes getList throw, and
            // the catch turns that into a null profile.
            info.activityList = getList(jsonObject.getJSONArray("activityList"));
            info.strList = getList(jsonObject.getJSONArray("strategyList"));
            return info;
        } catch (JSONException e) {
            e.printStackTrace();
            // Any missing key gives the caller null, never a half-filled profile.
            return null;
        }
    }

    /**
     * Each element goes through SelfDrivingEntity.getBrief, so only id, title and imageList are
     * read and the other ride fields stay null in these summaries. An empty array gives an empty
     * list.
     */
    private static List<SelfDrivingEntity> getList(JSONArray jsonArray) throws JSONException {
        List<SelfDrivingEntity> list = new ArrayList<SelfDrivingEntity>();
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(SelfDrivingEntity.getBrief(jsonArray.getJSONObject(i)));
        }
        return list;
    }
}
