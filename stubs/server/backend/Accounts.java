// Part of the stand-in for the app's backend: accounts (userLogin/*, user/*), with the SMS gateway's stand-in.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

class Accounts extends Area {
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Random random = new Random();

    Accounts(BackendServer server) {
        super(server);
    }

    synchronized String smsCode(String phone) {
        return codes.get(phone);
    }

    private synchronized void checkCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(codes.get(phone))) throw refuse("验证码错误");
        codes.remove(phone);
    }

    private JSONObject byPhone(String phone) {
        return phone.isEmpty() ? null : Store.find(store.users, "phone", phone);
    }

    @Override
    Object call(String name, Map<String, String> p) throws Exception {
        String phone = s(p, "phone");
        if (name.equals("sms")) {
            if (phone.isEmpty()) throw refuse("请输入手机号");
            boolean forgot = s(p, "type").equals("1");
            if (forgot == (byPhone(phone) == null)) throw refuse(forgot ? "账号不存在" : "该手机号已注册");
            String code = String.format("%06d", random.nextInt(1000000));
            synchronized (this) {
                codes.put(phone, code);
            }
            // Stands in for the SMS gateway: the code is only printed to standard output, never
            // texted, and a test reads it back through smsCode.
            System.out.println("[sms] " + phone + " -> " + code);
            return "1";
        } else if (name.equals("registFirst")) {
            if (byPhone(phone) != null) throw refuse("该手机号已注册");
            checkCode(phone, s(p, "validateCode"));
            JSONObject u = newUser("", "", "");
            u.put("phone", phone);
            u.put("password", s(p, "password"));
            u.put("complete", "0");
            return u.getString("userId");
        } else if (name.equals("registSecond")) {
            JSONObject u = me(p);
            u.put("nickName", s(p, "nickName"));
            u.put("city", store.cityName(s(p, "city")));
            u.put("complete", "1");
            return userJson(u);
        } else if (name.equals("userLogin")) {
            JSONObject u = found(byPhone(phone), "账号不存在");
            if (!u.getString("password").equals(s(p, "password"))) throw refuse("密码错误");
            return u.getString("complete").equals("1") ? userJson(u) : o("isDisplay", "1", "userId", u.getString("userId"));
        } else if (name.equals("partyLogin")) {
            if (s(p, "userId").isEmpty()) throw refuse("授权失败");
            JSONObject u = Store.find(store.users, "partyId", s(p, "userId"));
            if (u == null) u = newUser(s(p, "userId"), s(p, "nickName"), s(p, "avatar"));
            return userJson(u);
        } else if (name.equals("partyBound")) {
            JSONObject u = me(p);
            JSONObject other = byPhone(phone);
            if (other != null && other != u) throw refuse("该手机号已注册");
            checkCode(phone, s(p, "code"));
            u.put("phone", phone);
            u.put("password", s(p, "password"));
            return userJson(u);
        } else if (name.equals("forgetPassword")) {
            JSONObject u = found(byPhone(phone), "账号不存在");
            checkCode(phone, s(p, "validateCode"));
            u.put("password", s(p, "password"));
            return "1";
        } else if (name.equals("modifyPassword")) {
            me(p).put("password", s(p, "password"));
            return "1";
        } else if (name.equals("updateCId")) {
            me(p).put("cId", s(p, "cId"));
            return "1";
        } else if (name.equals("updatePersoninfo")) {
            JSONObject u = me(p);
            for (String key : new String[]{"birthday", "nickName", "signature", "tag", "sex", "city"}) {
                if (!s(p, key).isEmpty()) u.put(key, key.equals("city") ? store.cityName(s(p, key)) : s(p, key));
            }
            return "1";
        } else if (name.equals("userDetail")) {
            JSONObject u = found(store.user(s(p, "userId")), "用户不存在");
            return o("userId", u.get("userId"), "nickName", u.get("nickName"), "avatar", u.get("avatar"));
        } else if (name.equals("FriendDetail")) {
            JSONObject u = found(store.user(s(p, "friendId")), "用户不存在");
            JSONObject r = userJson(u);
            r.put("type", u.getString("tag"));
            JSONArray rides = new JSONArray();
            for (JSONObject ride : newest(Store.where(store.rides, "userId", u.getString("userId")))) {
                rides.put(server.trips.rideJson(ride, s(p, "userId"), false, null));
            }
            r.put("activityList", rides);
            JSONArray guides = new JSONArray();
            for (JSONObject g : newest(Store.where(store.strategies, "userId", u.getString("userId")))) {
                if (g.getString("type").equals("1")) guides.put(server.ring.itemJson(g));
            }
            r.put("strategyList", guides);
            return r;
        }
        return null;
    }

    private JSONObject newUser(String partyId, String nickName, String avatar) throws Exception {
        JSONObject u = o("userId", store.newId(), "partyId", partyId, "phone", "", "password", "", "complete", "1",
                "nickName", nickName, "avatar", avatar, "sex", "", "tag", "", "birthday", "", "city", "",
                "signature", "", "cId", "");
        store.users.add(u);
        return u;
    }

    /** Experience points: 10 a trip organised, 5 a sign-up, post or guide, 2 a review, 1 a comment. */
    private int score(String id) {
        return 10 * count(store.rides, "userId", id) + 5 * count(Store.where(store.members, "follow", "0"), "userId", id)
                + 5 * count(store.strategies, "userId", id) + 2 * count(store.rideEvaluations, "userId", id)
                + 2 * count(store.campEvaluations, "userId", id) + count(store.comments, "userId", id);
    }

    JSONObject userJson(JSONObject u) throws Exception {
        String id = u.getString("userId");
        // The ryToken is a made-up string, not one issued by RongCloud; the RongIM stub accepts
        // any non-empty token.
        return o("userId", id, "phone", u.get("phone"), "level", String.valueOf(score(id)), "sex", u.get("sex"),
                "nickName", u.get("nickName"), "tag", u.get("tag"), "birthday", u.get("birthday"),
                "age", u.get("birthday"), "avatar", u.get("avatar"), "city", u.get("city"),
                "signature", u.get("signature"), "ryToken", "ry-token-" + id, "isDisplay", "0");
    }
}
