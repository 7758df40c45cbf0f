/*
 * Turns JSON arrays from the server into display rows for an activity's signed-up members and for
 * its evaluations. Both public readers call the one parse method. A null owner id selects the
 * evaluation layout (title read, phone empty), and a non-null one selects the member layout (title
 * empty, phone read, organiser relabelled). The instance acts only as a factory: the list holds
 * new objects whose fields are filled straight from the keys.
 */
package cn.com.cybetec.yuejia.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBriefintripEntity {
    private String id;
    private String face;
    private String hide;
    private String name;
    private String typename;
    private String title;
    private String content;
    private String time;
    private String phone;

    public String getId() {
        return id;
    }

    public String getFace() {
        return face;
    }

    public String getHide() {
        return hide;
    }

    public String getName() {
        return name;
    }

    public String getTypename() {
        return typename;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Signed-up members (userList). The organiser's row is labelled 发起人, the others show their
     * tag. Null when an item lacks a key.
     */
    public List<ActivityBriefintripEntity> getArray(JSONArray jsonArray, String ownerUserId) {
        return parse(jsonArray, ownerUserId);
    }

    /** Evaluations (deList): title holds the praise, there is no phone. Null when an item lacks a key. */
    public List<ActivityBriefintripEntity> getCommentArray(JSONArray jsonArray) {
        return parse(jsonArray, null);
    }

    /**
     * Every item must have id, avatar, nickName, anonymous, tag, content and createTime, plus
     * title, or userId and phone, depending on the layout. getString throws on any missing key,
     * which abandons the whole list.
     */
    private List<ActivityBriefintripEntity> parse(JSONArray jsonArray, String ownerUserId) {
        List<ActivityBriefintripEntity> list = new ArrayList<ActivityBriefintripEntity>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ActivityBriefintripEntity entity = new ActivityBriefintripEntity();
                entity.id = jsonObject.getString("id");
                entity.face = jsonObject.getString("avatar");
                entity.name = jsonObject.getString("nickName");
                // The anonymous value is kept as raw text in hide; nothing here interprets it.
                entity.hide = jsonObject.getString("anonymous");
                entity.typename = jsonObject.getString("tag");
                entity.content = jsonObject.getString("content");
                entity.time = jsonObject.getString("createTime");
                if (ownerUserId == null) {
                    entity.title = jsonObject.getString("title");
                    entity.phone = "";
                } else {
                    // Only the row whose userId equals the owner id has its tag replaced. With
                    // owner 42, an item with userId 42 shows 发起人 and an item with userId 7 keeps
                    // its own tag.
                    if (ownerUserId.equals(jsonObject.getString("userId"))) {
                        entity.typename = "发起人";
                    }
                    entity.title = "";
                    entity.phone = jsonObject.getString("phone");
                }
                list.add(entity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Rows parsed before the failure are discarded, so callers get null rather than a
            // partial list and must check for it.
            list = null;
        }
        return list;
    }
}
