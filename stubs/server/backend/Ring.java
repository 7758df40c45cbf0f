// Part of the stand-in for the app's backend: drive-ring posts (type "2") and guides (type "1"), strategy/*.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Ring extends Area {
    Ring(BackendServer server) {
        super(server);
    }

    @Override
    Object call(String name, Map<String, String> p) throws Exception {
        if (name.equals("createStrategy")) {
            JSONObject s = o("id", store.newId(), "userId", me(p).get("userId"), "type", s(p, "type"),
                    "title", s(p, "title"), "content", s(p, "content"), "city", store.cityName(s(p, "city")),
                    "campsiteId", s(p, "campsiteId"), "imageList", new JSONArray(), "lauds", new JSONArray(),
                    "count", "0", "createTime", Store.now());
            store.strategies.add(s);
            return s.getString("id");
        } else if (name.equals("strategyList")) {
            List<JSONObject> guides = Store.where(newest(store.strategies), "type", "1");
            Key reads = new Key() {
                public double of(JSONObject r) throws Exception {
                    return -r.getInt("count");
                }
            };
            List<JSONObject> banner = new ArrayList<JSONObject>(guides);
            sort(banner, reads);
            JSONArray ads = new JSONArray();
            for (JSONObject g : banner) {
                if (g.getJSONArray("imageList").length() > 0 && ads.length() < 5) {
                    ads.put(o("image", g.getJSONArray("imageList").get(0), "title", g.get("title"), "id", g.get("id")));
                }
            }
            if (s(p, "order").equals("2")) guides = banner;
            return o("imageList", ads, "strategyList", items(page(guides, p)));
        } else if (name.equals("updateStrategyRead")) {
            JSONObject s = strategy(p);
            s.put("count", String.valueOf(s.getInt("count") + 1));
            return s.getString("count");
        } else if (name.equals("drivingRingList")) {
            return items(page(Store.where(newest(store.strategies), "type", "2"), p));
        } else if (name.equals("myselfStrategyList")) {
            return items(page(Store.where(newest(store.strategies), "userId", s(p, "userId")), p));
        } else if (name.equals("drivingRingInfo") || name.equals("strategyPostInfo")) {
            JSONObject s = strategy(p);
            JSONObject out = itemJson(s);
            JSONArray posts = new JSONArray();
            for (JSONObject c : page(newest(Store.where(store.comments, "strategyId", s.getString("id"))), p)) {
                posts.put(commentJson(c));
            }
            out.put("postList", posts);
            JSONArray lauds = new JSONArray();
            for (int i = 0; i < s.getJSONArray("lauds").length(); i++) {
                JSONObject u = store.user(s.getJSONArray("lauds").getString(i));
                lauds.put(o("userId", u.get("userId"), "nickName", u.get("nickName")));
            }
            out.put("laudList", lauds);
            return out;
        } else if (name.equals("addStrategyLaud")) {
            JSONObject s = strategy(p);
            String uid = me(p).getString("userId");
            JSONArray lauds = s.getJSONArray("lauds");
            for (int i = 0; i < lauds.length(); i++) if (lauds.getString(i).equals(uid)) return "已经赞过了哦";
            lauds.put(uid);
            return String.valueOf(lauds.length());
        } else if (name.equals("addStrategyPost")) {
            JSONObject s = strategy(p);
            JSONObject c = o("id", store.newId(), "strategyId", s.get("id"), "userId", me(p).get("userId"),
                    "content", s(p, "content"), "createTime", Store.now());
            store.comments.add(c);
            return c.getString("id");
        } else if (name.equals("deleteStrategy")) {
            String uid = me(p).getString("userId");
            List<JSONObject> mine = new ArrayList<JSONObject>();
            for (String id : s(p, "id").split(",")) {
                JSONObject s = found(Store.find(store.strategies, "id", id.trim()), "内容不存在");
                if (!s.getString("userId").equals(uid)) throw refuse("只能删除自己发布的内容");
                mine.add(s);
            }
            for (JSONObject s : mine) store.comments.removeAll(Store.where(store.comments, "strategyId", s.getString("id")));
            store.strategies.removeAll(mine);
            return "1";
        }
        return null;
    }

    JSONObject strategy(Map<String, String> p) {
        return found(Store.find(store.strategies, "id", s(p, "strategyId")), "内容不存在");
    }

    JSONObject itemJson(JSONObject s) throws Exception {
        return byUser(s, "id", s.get("id"), "type", s.get("type"), "title", s.get("title"), "content", s.get("content"),
                "city", s.get("city"), "campsiteId", s.get("campsiteId"), "imageList", s.get("imageList"),
                "createTime", s.get("createTime"), "count", s.get("count"),
                "laudCount", String.valueOf(s.getJSONArray("lauds").length()),
                "postCount", String.valueOf(count(store.comments, "strategyId", s.getString("id"))));
    }

    private JSONArray items(List<JSONObject> l) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject s : l) a.put(itemJson(s));
        return a;
    }

    /** A comment row, as the drive-ring, guide and news details list them. */
    JSONObject commentJson(JSONObject c) throws Exception {
        JSONObject u = store.user(c.getString("userId"));
        return byUser(c, "id", c.get("id"), "content", c.get("content"), "createTime", c.get("createTime"),
                "city", u.get("city"));
    }
}
