package standin;

import com.google.gson.JsonObject;

import static standin.Data.filter;

/**
 * Login of the stand-in backend: a phone and password of one of the tenant's users (data.json
 * "users") start a session, and the user comes back with the token of that session.
 */
final class LoginRoutes {
    private LoginRoutes() {
    }

    static void register(StandInServer s) {
        s.route("POST", "api/user/client/login/account", r -> {
            String tenant = r.tenant().get("code").getAsString();
            String phone = r.param("phone");
            String password = r.param("password");
            JsonObject user = filter(r.data().getAsJsonArray("users"), u -> tenant.equals(u.get("tenant").getAsString())
                    && u.get("phone").getAsString().equals(phone) && u.get("password").getAsString().equals(password))
                    .stream().findFirst().orElseThrow(() -> new StandInServer.ApiError(400, "手机号或密码错误"));
            JsonObject answer = Data.without(user, "password");
            answer.addProperty("token", s.issueToken(user));
            return answer;
        });
    }
}
