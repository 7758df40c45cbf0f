// Stands in for the app backend's database: the records in memory, and the content the app has no screen to create
// (campsites, coupons, news, banner ads, app version) read from stubs/server/data.json, cities from the app's city.text.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Store {
    final Map<String, String> cities = new HashMap<String, String>();
    /**
     * Everything the app creates lives only in these lists and maps, so it is gone once the
     * process stops, unlike rows kept in a database.
     */
    final List<JSONObject> users = new ArrayList<JSONObject>();
    final List<JSONObject> rides = new ArrayList<JSONObject>();
    final List<JSONObject> members = new ArrayList<JSONObject>();
    final List<JSONObject> rideEvaluations = new ArrayList<JSONObject>();
    final List<JSONObject> strategies = new ArrayList<JSONObject>();
    final List<JSONObject> comments = new ArrayList<JSONObject>();
    final List<JSONObject> collects = new ArrayList<JSONObject>();
    final List<JSONObject> campEvaluations = new ArrayList<JSONObject>();
    final List<JSONObject> campFollows = new ArrayList<JSONObject>();
    final List<JSONObject> claims = new ArrayList<JSONObject>();
    final List<JSONObject> newsPosts = new ArrayList<JSONObject>();
    final List<JSONObject> reports = new ArrayList<JSONObject>();
    final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    /** Each user's last position, as the home list request (driving/drivingList) reported it. */
    final Map<String, double[]> positions = new HashMap<String, double[]>();
    final List<JSONObject> campsites, coupons, news, ads;
    final JSONObject version;
    /**
     * Ids are a plain counter starting again from 1001 at each launch, so an id kept from an
     * earlier run can point at a different record.
     */
    private int nextId = 1000;

    Store() throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(
                new FileInputStream("src/main/assets/city.text"), "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            String[] f = line.trim().split(",");
            if (f.length == 2) cities.put(f[0], f[1]);
        }
        in.close();
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8"));
        campsites = list(data.getJSONArray("campsites"));
        coupons = list(data.getJSONArray("coupons"));
        news = list(data.getJSONArray("news"));
        ads = list(data.getJSONArray("ads"));
        version = data.getJSONObject("version");
    }

    private static List<JSONObject> list(JSONArray a) throws Exception {
        List<JSONObject> l = new ArrayList<JSONObject>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    String newId() {
        return String.valueOf(++nextId);
    }

    /** A city id sent by the app turned back into its name; anything else (a name already) is kept. */
    String cityName(String idOrName) {
        String name = cities.get(idOrName);
        return name != null ? name : idOrName;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static JSONObject find(List<JSONObject> l, String key, String value) {
        for (JSONObject r : l) if (r.optString(key).equals(value)) return r;
        return null;
    }

    static List<JSONObject> where(List<JSONObject> l, String key, String value) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject r : l) if (r.optString(key).equals(value)) out.add(r);
        return out;
    }

    JSONObject user(String id) {
        return find(users, "userId", id);
    }
}
