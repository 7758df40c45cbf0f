/*
 * Parses the user's saved items from a JSON array into objects with ids, tag, title, time and
 * picture links. Each call builds a fresh list and leaves the instance it is called on untouched.
 */
package cn.com.cybetec.yuejia.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectionEntity {
    private String id;
    private String typeid;
    /** "2" = strategy, else news. */
    private String tag;
    private String title;
    private String time;
    private String[] img;

    public String getId() {
        return id;
    }

    public String getTypeid() {
        return typeid;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String[] getImg() {
        return img;
    }

    /** Stops at the first item lacking a key. */
    public List<MyCollectionEntity> getArray(JSONArray jsonArray) {
        List<MyCollectionEntity> list = new ArrayList<MyCollectionEntity>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                MyCollectionEntity entity = new MyCollectionEntity();
                entity.id = jsonObject.getString("id");
                // The JSON key is the lower-case typeid, while the time and picture keys are
                // camel-case.
                entity.typeid = jsonObject.getString("typeid");
                entity.tag = jsonObject.getString("tag");
                entity.title = jsonObject.getString("title");
                entity.time = jsonObject.getString("createTime");
                // imageList is required and must be an array; an empty one gives a zero-length
                // img.
                entity.img = SelfDrivingEntity.getStrings(jsonObject.getJSONArray("imageList"));
                list.add(entity);
            }
        } catch (JSONException e) {
            // Items read before the failing one are kept, so a key missing from item n returns the
            // first n items.
            e.printStackTrace();
        }
        return list;
    }
}
