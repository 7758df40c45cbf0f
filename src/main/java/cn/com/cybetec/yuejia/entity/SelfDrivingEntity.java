/*
 * Parses rides from JSON at three levels of detail that build on each other. getBrief reads id,
 * title and pictures; parse adds the host, gathering and headcount fields; getObject adds the
 * cost, map and plan fields for a single ride. getArray runs parse over a list and stamps each
 * ride with the caller's list type. getStrings and getBrief are package-level helpers shared with
 * CommentEntity, DriveRingEntity, MyCollectionEntity and MyInfo. Fields a level does not read stay
 * null; a ride from getArray, for example, has null lat and planList.
 */
package cn.com.cybetec.yuejia.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfDrivingEntity implements Serializable {
    private String id;
    private String userid;
    private String nickname;
    private String face;
    private String name;
    /**
     * Any parsed ride has a non-null array, possibly empty, because imageList is required.
     */
    private String[] pics;
    private String aggregationTime;
    private String aggregationType;
    private String day;
    private String address;
    private String city;
    private String distance;
    private String tag;
    private String num;
    private String peopleCount;
    private String isFollow;
    private String free;
    private String freeSouce;
    private String explain;
    private String lat;
    private String lon;
    private String evCount;
    private String planType;
    private String simpleplan;
    private List<Map<String, String>> planList;
    /** List type given to getArray: 1/2/4/5 home tabs, 3 soon, 10 mine, 0 other. */
    private int type;

    public String getId() {
        return id;
    }

    public String getUserid() {
        return userid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFace() {
        return face;
    }

    public String getName() {
        return name;
    }

    public String[] getPics() {
        return pics;
    }

    public String getPicFace() {
        // Returns the first picture, so {"a.jpg","b.jpg"} gives "a.jpg". An empty array gives ""
        // instead of throwing, and pics is non-null for any parsed ride.
        return pics.length == 0 ? "" : pics[0];
    }

    public String getAggregationTime() {
        return aggregationTime;
    }

    public String getAggregationType() {
        return aggregationType;
    }

    public String getDay() {
        return day;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getDistance() {
        return distance;
    }

    public String getTag() {
        return tag;
    }

    public String getNum() {
        return num;
    }

    public String getPeopleCount() {
        return peopleCount;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public String getFree() {
        return free;
    }

    public String getFreeSouce() {
        return freeSouce;
    }

    public String getExplain() {
        return explain;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getEvCount() {
        return evCount;
    }

    public String getPlanType() {
        return planType;
    }

    public String getSimpleplan() {
        return simpleplan;
    }

    public List<Map<String, String>> getPlanList() {
        return planList;
    }

    public int getType() {
        return type;
    }

    /** A ride's id, title and pictures only (the lists of a user profile). */
    static SelfDrivingEntity getBrief(JSONObject jsonObject) throws JSONException {
        // A missing id, title or imageList throws, and the exception passes to the caller's catch,
        // which then chooses between null and a partial list.
        SelfDrivingEntity entity = new SelfDrivingEntity();
        entity.id = jsonObject.getString("id");
        entity.name = jsonObject.getString("title");
        entity.pics = getStrings(jsonObject.getJSONArray("imageList"));
        return entity;
    }

    static String[] getStrings(JSONArray js) throws JSONException {
        // The result has exactly js.length() entries in order; an empty array gives a zero-length
        // array.
        String[] array = new String[js.length()];
        for (int j = 0; j < js.length(); j++) {
            array[j] = js.getString(j);
        }
        return array;
    }

    private static SelfDrivingEntity parse(JSONObject jsonObject) throws JSONException {
        // Starting from getBrief puts title into name and reads the pictures before the other
        // keys.
        SelfDrivingEntity entity = getBrief(jsonObject);
        entity.userid = jsonObject.getString("userId");
        entity.nickname = jsonObject.getString("nickName");
        entity.face = jsonObject.getString("avatar");
        entity.aggregationTime = jsonObject.getString("aggregationTime");
        entity.day = jsonObject.getString("day");
        entity.address = jsonObject.getString("address");
        entity.city = jsonObject.getString("city");
        entity.distance = jsonObject.getString("distance");
        entity.tag = jsonObject.getString("tag");
        entity.num = jsonObject.getString("num");
        entity.peopleCount = jsonObject.getString("peopleCount");
        // isFollow is kept as the server's raw text; nothing here maps it to a boolean.
        entity.isFollow = jsonObject.getString("isFollow");
        return entity;
    }

    /** Null when an item lacks a key. */
    public List<SelfDrivingEntity> getArray(JSONArray jsonArray, int type) {
        // type comes from the argument, not the JSON, and is set on every ride so rides from
        // different lists can be told apart later.
        List<SelfDrivingEntity> list = new ArrayList<SelfDrivingEntity>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                SelfDrivingEntity entity = parse(jsonArray.getJSONObject(i));
                entity.type = type;
                list.add(entity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // One bad item discards the whole list, and the caller gets null rather than the rows
            // already parsed.
            list = null;
        }
        return list;
    }

    /** The ride of driving/drivingInfo with its cost, plan and map fields; null when a key is missing. */
    public SelfDrivingEntity getObject(JSONObject jsonObject) {
        try {
            // Besides every key parse needs, getObject requires nine more string keys and a
            // planList array; any missing one returns null.
            SelfDrivingEntity entity = parse(jsonObject);
            entity.aggregationType = jsonObject.getString("aggregationType");
            entity.free = jsonObject.getString("free");
            entity.freeSouce = jsonObject.getString("freeSouce");
            entity.explain = jsonObject.getString("explain");
            entity.lat = jsonObject.getString("lat");
            entity.lon = jsonObject.getString("lon");
            entity.evCount = jsonObject.getString("evCount");
            entity.planType = jsonObject.getString("planType");
            entity.simpleplan = jsonObject.getString("simpleplan");
            // Each call makes a fresh list, and an empty planList array gives an empty list, never
            // null.
            entity.planList = new ArrayList<Map<String, String>>();
            JSONArray plans = jsonObject.getJSONArray("planList");
            for (int i = 0; i < plans.length(); i++) {
                JSONObject plan = plans.getJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                // PlanListAdapter reads "time", re-publishing (LaunchTwoActivity) reads "drivingTime".
                map.put("time", plan.getString("time"));
                map.put("drivingTime", plan.getString("time"));
                // Each map thus has three entries; a plan item with time 08:00 gives both time and
                // drivingTime 08:00.
                map.put("content", plan.getString("content"));
                entity.planList.add(map);
            }
            return entity;
        } catch (JSONException e) {
            e.printStackTrace();
            // Any failure gives null, never a partly filled ride.
            return null;
        }
    }
}
