/*
 * Parses two kinds of coupon lists into one entity type. id, title, address and money are required
 * in every item. The other four keys are read with optString, so the list that lacks them gets an
 * empty string instead of a failure.
 */
package cn.com.cybetec.yuejia.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRedEntity {
    private String id;
    private String couponId;
    private String title;
    private String endTime;
    private String validity;
    private String address;
    private String money;
    /** "0" usable, "1" used, else expired (my coupons only). */
    private String state;

    public String getId() {
        return id;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getTitle() {
        return title;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getValidity() {
        return validity;
    }

    public String getAddress() {
        return address;
    }

    public String getMoney() {
        return money;
    }

    public String getState() {
        return state;
    }

    /**
     * Coupons (endTime) and my claimed coupons (couponId, validity, state): the keys only one list
     * has are read as optional. Stops at the first item lacking a common key.
     */
    public List<MyRedEntity> getArray(JSONArray jsonArray) {
        List<MyRedEntity> list = new ArrayList<MyRedEntity>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                MyRedEntity entity = new MyRedEntity();
                entity.id = jsonObject.getString("id");
                entity.title = jsonObject.getString("title");
                entity.address = jsonObject.getString("address");
                entity.money = jsonObject.getString("money");
                // A claimed-coupon item without endTime, for example, gets endTime "" while its
                // couponId, validity and state are read.
                entity.endTime = jsonObject.optString("endTime");
                entity.couponId = jsonObject.optString("couponId");
                entity.validity = jsonObject.optString("validity");
                entity.state = jsonObject.optString("state");
                list.add(entity);
            }
        } catch (JSONException e) {
            // A missing required key ends parsing and the items already read are returned, so the
            // list may be shorter than the array.
            e.printStackTrace();
        }
        return list;
    }
}
