// Part of the stand-in for the app's backend: what every area of the API shares (params, refusals, paging, JSON).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

abstract class Area {
    /** A refused request: its message is shown to the user. */
    static class Refused extends RuntimeException {
        Refused(String msg) {
            super(msg);
        }
    }

    final BackendServer server;
    final Store store;

    Area(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }

    /** Answers one call: a String, JSONArray or JSONObject payload, or null for an unknown name. */
    abstract Object call(String name, Map<String, String> p) throws Exception;

    static String s(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    /** An object from key/value pairs; null values become "". */
    static JSONObject o(Object... kv) throws Exception {
        JSONObject r = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return r;
    }

    static JSONObject copy(JSONObject r) throws Exception {
        return new JSONObject(r.toString());
    }

    static Refused refuse(String msg) {
        return new Refused(msg);
    }

    static <T> T found(T record, String msg) {
        if (record == null) throw refuse(msg);
        return record;
    }

    /** The acting user (the userId param). */
    JSONObject me(Map<String, String> p) {
        return found(store.user(s(p, "userId")), "请先登录");
    }

    /** The items after the one whose id is cursor ("0" or "": from the first), at most pageSize of them. */
    static List<JSONObject> page(List<JSONObject> items, String cursor, String pageSize) {
        int from = 0;
        if (!cursor.equals("0") && !cursor.isEmpty()) {
            from = items.size();
            for (int i = 0; i < items.size(); i++) if (items.get(i).optString("id").equals(cursor)) from = i + 1;
        }
        int size = pageSize.isEmpty() ? 20 : Integer.parseInt(pageSize);
        return new ArrayList<JSONObject>(items.subList(from, Math.min(items.size(), from + size)));
    }

    static List<JSONObject> page(List<JSONObject> items, Map<String, String> p) {
        return page(items, s(p, "id"), s(p, "pageSize"));
    }

    static List<JSONObject> newest(List<JSONObject> l) {
        List<JSONObject> r = new ArrayList<JSONObject>(l);
        Collections.reverse(r);
        return r;
    }

    static JSONArray arr(List<JSONObject> l) {
        return new JSONArray(l);
    }

    static int count(List<JSONObject> l, String key, String value) {
        return Store.where(l, key, value).size();
    }

    interface Key {
        double of(JSONObject r) throws Exception;
    }

    /** A stable sort by the key, smallest first. */
    static void sort(List<JSONObject> l, Key key) throws Exception {
        final Map<JSONObject, Double> keys = new IdentityHashMap<JSONObject, Double>();
        for (JSONObject r : l) keys.put(r, key.of(r));
        Collections.sort(l, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(keys.get(a), keys.get(b));
            }
        });
    }

    /** The lat/lon params, or null when the app sent none. */
    static double[] at(Map<String, String> p) {
        try {
            return new double[]{Double.parseDouble(s(p, "lat")), Double.parseDouble(s(p, "lon"))};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Kilometres from the point to the record's lat/lon (MAX_VALUE when it has none). */
    static double km(double[] at, JSONObject r) {
        try {
            double lat = Math.toRadians(Double.parseDouble(r.getString("lat"))), lat0 = Math.toRadians(at[0]);
            double dLon = Math.toRadians(Double.parseDouble(r.getString("lon")) - at[1]);
            double a = Math.pow(Math.sin((lat - lat0) / 2), 2) + Math.cos(lat) * Math.cos(lat0) * Math.pow(Math.sin(dLon / 2), 2);
            return 12742 * Math.asin(Math.sqrt(a));
        } catch (Exception e) {
            return Double.MAX_VALUE;
        }
    }

    /** The pairs given, plus the record's userId and that user's nickName and avatar. */
    JSONObject byUser(JSONObject r, Object... kv) throws Exception {
        JSONObject u = store.user(r.getString("userId"));
        JSONObject out = o(kv);
        out.put("userId", u.get("userId"));
        out.put("nickName", u.get("nickName"));
        out.put("avatar", u.get("avatar"));
        return out;
    }
}
