// Part of the stand-in for the app's backend: app version, reports, favourites (system/*) and image uploads (upload/*).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

class SystemApi extends Area {
    SystemApi(BackendServer server) {
        super(server);
    }

    @Override
    Object call(String name, Map<String, String> p) throws Exception {
        if (name.equals("version")) {
            return store.version;
        } else if (name.equals("collectList")) {
            JSONArray a = new JSONArray();
            for (JSONObject c : page(newest(Store.where(store.collects, "userId", s(p, "userId"))), p)) {
                JSONObject t = target(c.getString("tag"), c.getString("typeid"));
                if (t != null) {
                    a.put(o("id", c.get("id"), "typeid", c.get("typeid"), "tag", c.get("tag"), "title", t.get("title"),
                            "imageList", t.get("imageList"), "createTime", c.get("createTime")));
                }
            }
            return a;
        } else if (name.equals("deleteCollect")) {
            for (String id : s(p, "id").split(",")) store.collects.remove(Store.find(store.collects, "id", id.trim()));
            return "1";
        }
        String uid = me(p).getString("userId");
        if (name.equals("addSystemHandle")) {
            JSONObject r = o("id", store.newId(), "userId", uid, "targetId", s(p, "targetId"), "type", s(p, "type"),
                    "content", s(p, "content"), "createTime", Store.now());
            store.reports.add(r);
            return r.getString("id");
        } else if (name.equals("createCollect")) {
            String tag = s(p, "tag"), typeid = s(p, "typeid");
            found(target(tag, typeid), "内容不存在");
            for (JSONObject c : Store.where(store.collects, "userId", uid)) {
                if (c.getString("tag").equals(tag) && c.getString("typeid").equals(typeid)) throw refuse("已经收藏过了");
            }
            JSONObject c = o("id", store.newId(), "userId", uid, "typeid", typeid, "tag", tag, "createTime", Store.now());
            store.collects.add(c);
            return c.getString("id");
        }
        return null;
    }

    /** The favourite's target: a guide for tag "2", else a news item. */
    private JSONObject target(String tag, String id) {
        return Store.find(tag.equals("2") ? store.strategies : store.news, "id", id);
    }

    /**
     * upload/addSrc: keeps the files, serves them under /images/upload/, and attaches them to their owner:
     * type "1" the user's avatar, "2" a trip's pictures, "4" a post's or guide's, "6" a campsite review's.
     */
    JSONArray upload(Map<String, String> p, List<String> names, List<byte[]> files) throws Exception {
        String type = s(p, "type");
        List<JSONObject> owners = type.equals("2") ? store.rides : type.equals("4") ? store.strategies
                : type.equals("6") ? store.campEvaluations : null;
        JSONObject owner = type.equals("1") ? me(p) : found(owners == null ? null : Store.find(owners, "id", s(p, "id")), "上传失败");
        JSONArray urls = new JSONArray();
        for (int i = 0; i < files.size(); i++) {
            String ext = names.get(i).contains(".") ? names.get(i).substring(names.get(i).lastIndexOf('.')) : ".jpg";
            String file = store.newId() + ext.toLowerCase();
            store.uploads.put(file, files.get(i));
            urls.put("http://drive.example/images/upload/" + file);
            if (type.equals("1")) owner.put("avatar", urls.get(i));
            else owner.getJSONArray("imageList").put(urls.get(i));
        }
        return urls;
    }
}
