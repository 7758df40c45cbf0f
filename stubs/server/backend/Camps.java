// Part of the stand-in for the app's backend: campsites (campsite/*): lists, details, reviews with points, follows.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

class Camps extends Area {
    /** Filter values the app sends for "no filter". */
    static final List<String> ANY = Arrays.asList("", "全部", "全部类型", "区域", "当前区域");

    Camps(BackendServer server) {
        super(server);
    }

    @Override
    Object call(String name, Map<String, String> p) throws Exception {
        String viewer = s(p, "userId");
        if (name.equals("getCampsiteList")) {
            return list(p);
        } else if (name.equals("campsiteInfo")) {
            JSONObject c = camp(s(p, "id"));
            JSONObject out = campJson(c, viewer);
            JSONArray rides = new JSONArray();
            for (JSONObject r : page(rides(c), s(p, "drivingId"), s(p, "pageSize"))) {
                rides.put(server.trips.rideJson(r, viewer, false, null));
            }
            out.put("dlList", rides);
            return out;
        } else if (name.equals("campsiteEvaluateList")) {
            JSONArray a = new JSONArray();
            for (JSONObject e : page(newest(Store.where(store.campEvaluations, "campsiteId", s(p, "campsiteId"))), p)) {
                a.put(byUser(e, "id", e.get("id"), "content", e.get("content"), "createTime", e.get("createTime"),
                        "point", e.get("point"), "imageList", e.get("imageList")));
            }
            return a;
        } else if (name.equals("myselfCampsiteList")) {
            JSONArray a = new JSONArray();
            for (JSONObject f : page(newest(Store.where(store.campFollows, "userId", viewer)), p)) {
                JSONObject c = campJson(camp(f.getString("campsiteId")), viewer);
                c.put("cId", c.get("id"));
                c.put("id", f.get("id"));
                a.put(c);
            }
            return a;
        }
        String uid = me(p).getString("userId");
        if (name.equals("followCampsite")) {
            JSONObject c = camp(s(p, "id"));
            JSONObject f = follow(c, uid);
            if (f != null) {
                store.campFollows.remove(f);
                return "0";
            }
            store.campFollows.add(o("id", store.newId(), "campsiteId", c.get("id"), "userId", uid));
            return "1";
        } else if (name.equals("addCampsiteEvaluate")) {
            JSONObject c = camp(s(p, "campsiteId"));
            JSONObject e = o("id", store.newId(), "campsiteId", c.get("id"), "userId", uid, "content", s(p, "content"),
                    "point", s(p, "point").isEmpty() ? "5" : s(p, "point"), "imageList", new JSONArray(),
                    "createTime", Store.now());
            store.campEvaluations.add(e);
            return e.getString("id");
        }
        return null;
    }

    private JSONArray list(Map<String, String> p) throws Exception {
        String tag = s(p, "tag"), region = s(p, "city"), sort = s(p, "recommend"), keyword = s(p, "cam");
        final double[] sent = at(p), at = sent != null ? sent : store.positions.get(s(p, "userId"));
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject c : store.campsites) {
            if ((ANY.contains(tag) || c.getString("tag").equals(tag)) && in(c, region) && c.getString("title").contains(keyword)
                    && !(sort.equals("1") && !c.getString("recommend").equals("1"))
                    && !(sort.equals("2") && coupons(c).isEmpty())) {
                l.add(c);
            }
        }
        if (sort.equals("3")) {
            sort(l, new Key() {
                public double of(JSONObject c) throws Exception {
                    return -rating(c);
                }
            });
        } else if (sort.equals("4") && at != null) {
            sort(l, new Key() {
                public double of(JSONObject c) {
                    return km(at, c);
                }
            });
        } else if (sort.equals("5")) {
            sort(l, new Key() {
                public double of(JSONObject c) throws Exception {
                    return -rides(c).size();
                }
            });
        }
        JSONArray a = new JSONArray();
        for (JSONObject c : page(l, p)) a.put(campJson(c, s(p, "userId")));
        return a;
    }

    /** Whether the campsite lies in the region the app sent (a province or city name, with or without 省/市). */
    static boolean in(JSONObject c, String region) throws Exception {
        return ANY.contains(region) || region.contains(c.getString("province"))
                || region.contains(c.getString("city").replace("市", ""));
    }

    JSONObject camp(String id) {
        return found(Store.find(store.campsites, "id", id), "营地不存在");
    }

    private JSONObject follow(JSONObject c, String userId) throws Exception {
        for (JSONObject f : Store.where(store.campFollows, "campsiteId", c.getString("id"))) {
            if (f.getString("userId").equals(userId)) return f;
        }
        return null;
    }

    /** Trips not started yet that name this campsite in their title, place or plan. */
    private List<JSONObject> rides(JSONObject c) throws Exception {
        List<JSONObject> l = new ArrayList<JSONObject>();
        String title = c.getString("title");
        for (JSONObject r : newest(store.rides)) {
            String text = r.getString("title") + r.getString("address") + r.getString("simpleplan") + r.getString("planList");
            if (text.contains(title) && Store.now().compareTo(r.getString("aggregationTime")) < 0) l.add(r);
        }
        return l;
    }

    /** The campsite's coupons still valid with some left. */
    private List<JSONObject> coupons(JSONObject c) throws Exception {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject k : Store.where(store.coupons, "campsiteId", c.getString("id"))) {
            if (Store.now().compareTo(k.getString("endTime")) < 0 && server.news.residue(k) > 0) l.add(k);
        }
        return l;
    }

    private double rating(JSONObject c) throws Exception {
        double sum = 0;
        List<JSONObject> l = Store.where(store.campEvaluations, "campsiteId", c.getString("id"));
        for (JSONObject e : l) sum += Double.parseDouble(e.getString("point"));
        return l.isEmpty() ? 0 : sum / l.size();
    }

    JSONObject campJson(JSONObject c, String viewer) throws Exception {
        JSONObject out = copy(c);
        JSONObject news = Store.find(store.news, "id", c.getString("newsId"));
        out.put("newsTitle", news == null ? "" : news.getString("title"));
        List<JSONObject> coupons = coupons(c);
        JSONObject first = coupons.isEmpty() ? null : coupons.get(0);
        out.put("couponCount", coupons.isEmpty() ? "" : String.valueOf(coupons.size()));
        out.put("couponId", first == null ? "" : first.getString("id"));
        out.put("couponTitle", first == null ? "" : first.getString("title"));
        out.put("cpCount", first == null ? "0" : String.valueOf(server.news.residue(first)));
        out.put("follow", follow(c, viewer) == null ? "0" : "1");
        out.put("point", String.format(java.util.Locale.US, "%.1f", rating(c)));
        return out;
    }
}
