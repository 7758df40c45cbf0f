/*
 * Builds summary rows for rides recruiting at a campsite from a server JSON array. The instance
 * serves as a factory: getArray creates new objects and copies string values from fixed keys into
 * their fields, and the getters then expose them.
 */
package cn.com.cybetec.yuejia.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BriefintroductionEntity {
    private String id;
    private String picture;
    private String nickname;
    private String area;
    private String tag;
    private String time;
    private String registrationnumber;
    private String totalnumber;

    public String getId() {
        return id;
    }

    public String getPicture() {
        return picture;
    }

    public String getNickname() {
        return nickname;
    }

    public String getArea() {
        return area;
    }

    public String getTag() {
        return tag;
    }

    public String getTime() {
        return time;
    }

    public String getRegistrationnumber() {
        return registrationnumber;
    }

    public String getTotalnumber() {
        return totalnumber;
    }

    /** Rides recruiting at a campsite (dlList); stops at the first item lacking a key. */
    public List<BriefintroductionEntity> getArray(JSONArray jsonArray) {
        List<BriefintroductionEntity> list = new ArrayList<BriefintroductionEntity>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                BriefintroductionEntity entity = new BriefintroductionEntity();
                entity.id = jsonObject.getString("id");
                entity.picture = jsonObject.getString("avatar");
                entity.nickname = jsonObject.getString("nickName");
                // The city key fills area.
                entity.area = jsonObject.getString("city");
                entity.tag = jsonObject.getString("tag");
                entity.time = jsonObject.getString("aggregationTime");
                entity.registrationnumber = jsonObject.getString("peopleCount");
                // registrationnumber takes peopleCount and totalnumber takes num. Both stay raw
                // strings, and nothing here checks that they are numeric.
                entity.totalnumber = jsonObject.getString("num");
                list.add(entity);
            }
        } catch (JSONException e) {
            // Unlike the parsers that return null, this one keeps and returns the rows read before
            // the failing item. A bad third item therefore yields a two-row list with no sign of
            // the error.
            e.printStackTrace();
        }
        return list;
    }
}
