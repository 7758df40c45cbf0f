// Part of the stand-in for the app's backend: news with read counts and comments, and campsite coupons (news/*).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class News extends Area {
    News(BackendServer server) {
        super(server);
    }

    @Override
    Object call(String name, Map<String, String> p) throws Exception {
        if (name.equals("getNewsList")) {
            JSONArray banner = new JSONArray(), items = new JSONArray();
            for (JSONObject n : store.news) {
                if (n.getString("banner").equals("1")) {
                    banner.put(o("image", n.getJSONArray("imageList").get(0), "title", n.get("title"), "id", n.get("id")));
                }
            }
            for (JSONObject n : page(newest(store.news), p)) {
                items.put(o("id", n.get("id"), "imageList", n.get("imageList"), "title", n.get("title"),
                        "createTime", n.get("createTime"), "count", n.get("count")));
            }
            return o("imageList", banner, "goodNewList", items);
        } else if (name.equals("updateStrategyRead")) {
            JSONObject n = news(s(p, "id"));
            n.put("count", String.valueOf(n.getInt("count") + 1));
            return n.getString("count");
        } else if (name.equals("createNewsPost")) {
            JSONObject c = o("id", store.newId(), "newsId", news(s(p, "id")).get("id"), "userId", me(p).get("userId"),
                    "content", s(p, "content"), "createTime", Store.now());
            store.newsPosts.add(c);
            return c.getString("id");
        } else if (name.equals("newsPostList")) {
            JSONArray a = new JSONArray();
            List<JSONObject> posts = newest(Store.where(store.newsPosts, "newsId", news(s(p, "id")).getString("id")));
            for (JSONObject c : page(posts, s(p, "postId"), s(p, "pageSize"))) a.put(server.ring.commentJson(c));
            return a;
        } else if (name.equals("getCouponList")) {
            return couponList(p);
        } else if (name.equals("getCouponInfo")) {
            JSONObject k = coupon(s(p, "id"));
            return o("title", k.get("title"), "money", k.get("money"), "endTime", k.get("endTime"), "count", k.get("count"),
                    "content", k.get("content"), "residue", String.valueOf(residue(k)), "barCode", k.get("barCode"),
                    "campsiteId", k.get("campsiteId"));
        } else if (name.equals("myselfCouponList")) {
            JSONArray a = new JSONArray();
            for (JSONObject c : page(newest(Store.where(store.claims, "userId", s(p, "userId"))), p)) {
                JSONObject k = coupon(c.getString("couponId"));
                boolean valid = Store.now().compareTo(k.getString("endTime")) < 0;
                a.put(o("id", c.get("id"), "couponId", k.get("id"), "title", k.get("title"), "money", k.get("money"),
                        "validity", "有效期至" + k.getString("endTime").substring(0, 10), "endTime", k.get("endTime"),
                        "address", server.camps.camp(k.getString("campsiteId")).get("title"),
                        "state", valid || !c.getString("state").equals("0") ? c.get("state") : "2"));
            }
            return a;
        } else if (name.equals("createCouponPerson")) {
            JSONObject k = coupon(s(p, "couponId"));
            String uid = me(p).getString("userId");
            for (JSONObject c : Store.where(store.claims, "couponId", k.getString("id"))) {
                if (c.getString("userId").equals(uid)) throw refuse("已经领取过了");
            }
            if (residue(k) <= 0) throw refuse("已经领完了");
            if (Store.now().compareTo(k.getString("endTime")) >= 0) throw refuse("优惠券已过期");
            // state "0" usable; the campsite's side (no endpoint here) sets "1" used; past endTime lists as "2"
            JSONObject c = o("id", store.newId(), "couponId", k.get("id"), "userId", uid, "state", "0");
            store.claims.add(c);
            return c.getString("id");
        }
        return null;
    }

    private JSONArray couponList(Map<String, String> p) throws Exception {
        String tag = s(p, "tag"), region = s(p, "city"), keyword = s(p, "content");
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (JSONObject k : store.coupons) {
            JSONObject c = server.camps.camp(k.getString("campsiteId"));
            if (Store.now().compareTo(k.getString("endTime")) < 0 && (Camps.ANY.contains(tag) || c.getString("tag").equals(tag))
                    && Camps.in(c, region) && (k.getString("title") + c.getString("title")).contains(keyword)) {
                l.add(k);
            }
        }
        final boolean byTime = s(p, "order").equals("1");
        sort(l, new Key() {
            public double of(JSONObject k) throws Exception {
                return byTime ? Double.parseDouble(k.getString("endTime").replaceAll("\\D", "")) : -k.getDouble("money");
            }
        });
        JSONArray a = new JSONArray();
        for (JSONObject k : page(l, p)) {
            a.put(o("id", k.get("id"), "title", k.get("title"), "endTime", k.get("endTime"), "money", k.get("money"),
                    "address", server.camps.camp(k.getString("campsiteId")).get("title"), "campsiteId", k.get("campsiteId"),
                    "residue", String.valueOf(residue(k))));
        }
        return a;
    }

    private JSONObject news(String id) {
        return found(Store.find(store.news, "id", id), "资讯不存在");
    }

    private JSONObject coupon(String id) {
        return found(Store.find(store.coupons, "id", id), "优惠券不存在");
    }

    int residue(JSONObject coupon) throws Exception {
        return coupon.getInt("count") - count(store.claims, "couponId", coupon.getString("id"));
    }
}
