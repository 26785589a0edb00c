package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import static standin.Data.filter;

/**
 * What the main screen asks besides the start data (StartRoutes): the signed-in user's account in
 * another tenant (region switch) and the app's update packages (apkFiles: path -> content, each
 * named by the MD5 of its content, as the app checks).
 */
final class MainRoutes {
    private MainRoutes() {
    }

    static void register(StandInServer s) {
        s.route("POST", "api/user/client/tenant/register", r -> tenantAccount(s, r));
        for (Map.Entry<String, JsonElement> apk : s.data.getAsJsonObject("apkFiles").entrySet()) {
            String content = apk.getValue().getAsString();
            s.route("GET", apk.getKey(), r -> new StandInServer.Raw("application/vnd.android.package-archive", content));
        }
    }

    /**
     * The caller's account in the target tenant, signed in: the one with the caller's phone, else a
     * new one made from the caller's.
     */
    private static Object tenantAccount(StandInServer s, StandInServer.Request r) {
        JsonObject user = r.user();
        String target = r.tenantByCode(new String(Base64.getDecoder().decode(r.param("targetTenant")), StandardCharsets.UTF_8))
                .get("code").getAsString();
        JsonArray users = r.data().getAsJsonArray("users");
        JsonObject account = filter(users, u -> u.get("tenant").getAsString().equals(target) && u.get("phone").equals(user.get("phone")))
                .stream().findFirst().orElseGet(() -> {
                    JsonObject copy = user.deepCopy();
                    copy.addProperty("userId", "u" + (users.size() + 1));
                    copy.addProperty("tenant", target);
                    users.add(copy);
                    return copy;
                });
        JsonObject info = Data.without(account, "password");
        info.addProperty("token", s.issueToken(account));
        return info;
    }
}
