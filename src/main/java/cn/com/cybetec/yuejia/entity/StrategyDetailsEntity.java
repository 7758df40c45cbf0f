/*
 * Holds one comment on a strategy as six strings and builds a list of such comments from a JSON
 * array. The fields are private, have no setters and are filled only inside getArray. getArray is
 * an instance method, so calling it needs some instance, whose own fields stay null; each item in
 * the result is then read through the getters.
 */
package cn.com.cybetec.yuejia.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StrategyDetailsEntity {
    private String id;
    private String avatar;
    private String nickName;
    private String content;
    private String city;
    private String createTime;

    public String getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public String getContent() {
        return content;
    }

    public String getCity() {
        return city;
    }

    public String getCreateTime() {
        return createTime;
    }

    /** Comments of a strategy (strategyPostInfo postList); null when an item lacks a key. */
    public List<StrategyDetailsEntity> getArray(JSONArray jsonArray) {
        // An empty array gives an empty list, not null.
        List<StrategyDetailsEntity> list = new ArrayList<StrategyDetailsEntity>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                // An element that is not a JSON object also throws here and ends the whole parse.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                StrategyDetailsEntity entity = new StrategyDetailsEntity();
                // getString throws JSONException for a missing key, which abandons the entire list
                // rather than skipping the one item.
                entity.id = jsonObject.getString("id");
                entity.avatar = jsonObject.getString("avatar");
                entity.nickName = jsonObject.getString("nickName");
                entity.content = jsonObject.getString("content");
                entity.city = jsonObject.getString("city");
                entity.createTime = jsonObject.getString("createTime");
                list.add(entity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Items already parsed are discarded. For example, if the third of five items has no
            // city key, the caller gets null rather than two entities.
            list = null;
        }
        return list;
    }
}
