// Part of the stand-in for the app's backend: self-drive trips (driving/*), their sign-ups, follows, reviews and chat group.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Trips extends Area {
    Trips(BackendServer server) {
        super(server);
    }

    @Override
    Object call(String name, Map<String, String> p) throws Exception {
        String viewer = s(p, "userId");
        if (name.equals("carouselImage")) {
            return arr(store.ads);
        } else if (name.equals("drivingList")) {
            return list(p);
        } else if (name.equals("soonDrivingList")) {
            JSONArray a = new JSONArray();
            for (JSONObject r : soon(store.rides)) a.put(rideJson(r, viewer, false, null));
            return a;
        } else if (name.equals("drivingMyselfList")) {
            JSONArray a = new JSONArray();
            for (JSONObject r : newest(store.rides)) {
                if (r.getString("userId").equals(viewer) || member(r, viewer) != null) a.put(rideJson(r, viewer, true, null));
            }
            return a;
        } else if (name.equals("drivingInfo")) {
            JSONObject r = ride(s(p, "id"));
            JSONObject out = rideJson(r, viewer, false, null);
            JSONArray users = new JSONArray();
            for (JSONObject m : page(signed(r), s(p, "personId"), s(p, "pageSize"))) users.put(row(m));
            out.put("userList", users);
            JSONArray evaluations = new JSONArray();
            List<JSONObject> all = Store.where(store.rideEvaluations, "drivingId", r.getString("id"));
            for (JSONObject e : page(all, s(p, "personId"), s(p, "pageSize"))) evaluations.put(row(e));
            out.put("deList", evaluations);
            return out;
        } else if (name.equals("groupInfo")) {
            JSONObject r = ride(s(p, "drivingId"));
            return o("id", r.get("id"), "title", r.get("title"), "imageList", r.get("imageList"));
        } else if (name.equals("createDriving")) {
            if (!p.containsKey("userId")) p.put("userId", s(p, "userid"));
            String owner = me(p).getString("userId");
            JSONArray pics = new JSONArray();
            for (String pic : s(p, "pics").split(",")) if (!pic.trim().isEmpty()) pics.put(pic.trim());
            String start = time(s(p, "aggregationTime"));
            if (start.isEmpty()) throw refuse("集结时间不能为空");
            String end = s(p, "endTime").isEmpty() ? start : time(s(p, "endTime"));
            JSONObject r = o("id", store.newId(), "userId", owner, "title", s(p, "name"), "address", s(p, "address"),
                    "lat", s(p, "lat"), "lon", s(p, "lon"), "city", store.cityName(s(p, "citycode")),
                    "aggregationTime", start, "aggregationType", s(p, "aggregationType"), "endTime", end,
                    "num", s(p, "num"), "free", s(p, "free"), "freeSouce", s(p, "freeSouce"), "explain", s(p, "explain"),
                    "imageList", pics, "planType", s(p, "planType"), "simpleplan", s(p, "simpleplan"),
                    "planList", new JSONArray(s(p, "planList").isEmpty() ? "[]" : s(p, "planList")),
                    "createTime", Store.now());
            store.rides.add(r);
            return r.getString("id");
        }
        JSONObject u = me(p);
        String uid = u.getString("userId");
        if (name.equals("addDrivingEvaluate")) {
            JSONObject r = ride(s(p, "id"));
            for (JSONObject e : Store.where(store.rideEvaluations, "drivingId", r.getString("id"))) {
                if (e.getString("userId").equals(uid)) throw refuse("已经评价过了");
            }
            store.rideEvaluations.add(o("id", store.newId(), "drivingId", r.get("id"), "userId", uid, "phone", "",
                    "anonymous", s(p, "anonymous"), "tag", "", "title", s(p, "praise"), "content", s(p, "content"),
                    "createTime", Store.now()));
            return "1";
        }
        JSONObject r = ride(s(p, "drivingId"));
        boolean owner = r.getString("userId").equals(uid);
        JSONObject m = member(r, uid);
        String follow = s(p, "follow").equals("1") ? "1" : "0";
        if (name.equals("addDrivingPerson")) {
            if (owner) throw refuse("不能报名自己发起的活动");
            if (m != null && (m.getString("follow").equals("0") || follow.equals("1"))) {
                throw refuse(m.getString("follow").equals("0") ? "已经报名过了" : "已经关注过了");
            }
            String num = r.getString("num");
            if (follow.equals("0") && num.matches("\\d+") && signed(r).size() >= Integer.parseInt(num)) {
                throw refuse("报名人数已满");
            }
            if (m == null) {
                m = o("id", store.newId(), "drivingId", r.get("id"), "userId", uid, "createTime", Store.now());
                store.members.add(m);
            }
            m.put("follow", follow);
            for (String key : new String[]{"phone", "anonymous", "tag", "title", "content"}) m.put(key, s(p, key));
            return m.getString("id");
        } else if (name.equals("deleteDrivingPerson")) {
            if (m == null || !m.getString("follow").equals(follow)) throw refuse(follow.equals("1") ? "还没有关注" : "还没有报名");
            store.members.remove(m);
            return "1";
        }
        if (!owner) throw refuse("只能操作自己发起的活动");
        if (name.equals("deleteDriving")) {
            store.rides.remove(r);
            store.members.removeAll(Store.where(store.members, "drivingId", r.getString("id")));
            store.rideEvaluations.removeAll(Store.where(store.rideEvaluations, "drivingId", r.getString("id")));
            return "1";
        }
        return null;
    }

    private JSONArray list(Map<String, String> p) throws Exception {
        String city = store.cityName(s(p, "city")), tag = s(p, "tag"), title = s(p, "title"), order = s(p, "order");
        boolean recommend = s(p, "recommend").equals("1");
        final double[] at = at(p);
        final JSONObject viewer = store.user(s(p, "userId"));
        if (at != null && viewer != null) store.positions.put(s(p, "userId"), at);
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject r : newest(store.rides)) {
            JSONObject owner = store.user(r.getString("userId"));
            if ((city.isEmpty() || r.getString("city").equals(city)) && (tag.isEmpty() || owner.getString("tag").equals(tag))
                    && r.getString("title").contains(title) && !((recommend || order.equals("3")) && started(r))) {
                l.add(r);
            }
        }
        if (recommend && viewer != null) {
            sort(l, new Key() {
                public double of(JSONObject r) throws Exception {
                    return r.getString("city").equals(viewer.getString("city")) ? 0 : 1;
                }
            });
        } else if (order.equals("1")) {
            sort(l, new Key() {
                public double of(JSONObject r) throws Exception {
                    return -signed(r).size();
                }
            });
        } else if (order.equals("3")) {
            l = soon(l);
        } else if (order.equals("4") && at != null) {
            sort(l, new Key() {
                public double of(JSONObject r) {
                    return km(at, r);
                }
            });
        }
        JSONArray a = new JSONArray();
        for (JSONObject r : page(l, p)) a.put(rideJson(r, s(p, "userId"), false, at));
        return a;
    }

    /** The trips not started yet, the soonest first. */
    private List<JSONObject> soon(List<JSONObject> rides) throws Exception {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject r : rides) if (!started(r)) l.add(r);
        sort(l, new Key() {
            public double of(JSONObject r) throws Exception {
                return Double.parseDouble(r.getString("aggregationTime").replaceAll("\\D", ""));
            }
        });
        return l;
    }

    private JSONObject ride(String id) {
        return found(Store.find(store.rides, "id", id), "车局不存在");
    }

    private JSONObject member(JSONObject r, String userId) throws Exception {
        for (JSONObject m : Store.where(store.members, "drivingId", r.getString("id"))) {
            if (m.getString("userId").equals(userId)) return m;
        }
        return null;
    }

    private List<JSONObject> signed(JSONObject r) throws Exception {
        return Store.where(Store.where(store.members, "drivingId", r.getString("id")), "follow", "0");
    }

    private static boolean started(JSONObject r) throws Exception {
        return Store.now().compareTo(r.getString("aggregationTime")) >= 0;
    }

    /** "yyyy-MM-dd HH:mm" (as the time picker gives it) or a bare date, made "yyyy-MM-dd HH:mm:ss". */
    private static String time(String t) {
        return t.length() == 16 ? t + ":00" : t.length() == 10 ? t + " 00:00:00" : t;
    }

    /**
     * The viewer's state: "" none, "0" signed up (the owner's own list: not started), "1" following, "2" to review,
     * "3" reviewed, "4" owner after the end (re-publish), "5" under way, "6" expired for one who only followed or never joined.
     */
    private String state(JSONObject r, String viewer, boolean mine) throws Exception {
        boolean ended = Store.now().compareTo(r.getString("endTime")) >= 0;
        if (r.getString("userId").equals(viewer)) return !started(r) ? (mine ? "0" : "") : ended ? "4" : "5";
        JSONObject m = member(r, viewer);
        if (m == null || m.getString("follow").equals("1")) return started(r) ? "6" : m == null ? "" : "1";
        if (!started(r)) return "0";
        if (!ended) return "5";
        for (JSONObject e : Store.where(store.rideEvaluations, "drivingId", r.getString("id"))) {
            if (e.getString("userId").equals(viewer)) return "3";
        }
        return "2";
    }

    JSONObject rideJson(JSONObject r, String viewer, boolean mine, double[] at) throws Exception {
        String start = r.getString("aggregationTime"), end = r.getString("endTime");
        JSONArray plan = new JSONArray().put(o("time", start, "drivingTime", start, "content", r.get("address")));
        JSONArray given = r.getJSONArray("planList");
        for (int i = 0; i < given.length(); i++) {
            String t = time(given.getJSONObject(i).optString("drivingTime"));
            plan.put(o("time", t, "drivingTime", t, "content", given.getJSONObject(i).optString("content")));
        }
        plan.put(o("time", end, "drivingTime", end, "content", "活动结束"));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        long days = Math.round((day.parse(end).getTime() - day.parse(start).getTime()) / 86400000.0) + 1;
        double km = at == null ? Double.MAX_VALUE : km(at, r);
        return byUser(r, "id", r.get("id"), "title", r.get("title"), "imageList", r.get("imageList"),
                "aggregationTime", start, "aggregationType", r.get("aggregationType"), "endTime", end,
                "planType", r.get("planType"), "simpleplan", r.get("simpleplan"), "planList", plan,
                "day", String.valueOf(days), "address", r.get("address"), "city", r.get("city"),
                "lat", r.get("lat"), "lon", r.get("lon"),
                "distance", km == Double.MAX_VALUE ? "0" : String.format(Locale.US, "%.2f", km),
                "num", r.get("num"), "peopleCount", String.valueOf(signed(r).size()),
                "isFollow", state(r, viewer, mine), "free", r.get("free"), "freeSouce", r.get("freeSouce"),
                "explain", r.get("explain"), "evCount", String.valueOf(count(store.rideEvaluations, "drivingId", r.getString("id"))),
                "tag", store.user(r.getString("userId")).get("tag"), "createTime", r.get("createTime"));
    }

    private JSONObject row(JSONObject m) throws Exception {
        String tag = m.getString("tag").isEmpty() ? store.user(m.getString("userId")).getString("tag") : m.getString("tag");
        return byUser(m, "id", m.get("id"), "phone", m.get("phone"), "anonymous", m.getString("anonymous").equals("1") ? "1" : "0",
                "tag", tag, "title", m.get("title"), "content", m.get("content"), "createTime", m.get("createTime"));
    }
}
