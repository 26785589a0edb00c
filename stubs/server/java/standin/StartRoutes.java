package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

import static standin.Data.filter;
import static standin.Data.find;

/**
 * What the app loads at start and on its main screen (style.api.ApiService): the tenant's common
 * configs, templates with their bottom tabs, skin, logo, media domain and protocols, the app
 * upgrade, the tenant of an area, the signed-in user, and the static share.json and protocol pages.
 */
final class StartRoutes {
    private StartRoutes() {
    }

    static void register(StandInServer s) {
        s.route("GET", "api/system/client/config/common", r -> r.tenant().get("configs"));
        s.route("GET", "api/layout/client/template/list", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject t : filter(r.tenant().getAsJsonArray("templates"), t -> true)) {
                list.add(Data.without(t, "bottomTabs"));
            }
            return list;
        });
        s.route("GET", "api/layout/client/template/bottomNavigate", r -> template(r.tenant(), r.param("templateId")).get("bottomTabs"));
        s.route("GET", "api/system/client/skin", r -> r.tenant().get("skin"));
        s.route("GET", "api/system/client/logo", r -> r.tenant().get("logo"));
        // Relative media paths of the data are served from here.
        s.route("GET", "api/system/client/domain", StandInServer.Request::baseUrl);
        s.route("GET", "api/system/client/protocol/list", r -> {
            JsonObject tenant = r.tenant();
            JsonArray list = new JsonArray();
            for (JsonObject p : filter(tenant.getAsJsonArray("protocols"), p -> true)) {
                JsonObject item = Data.without(p, "content");
                item.addProperty("url", r.baseUrl() + "static/" + tenant.get("code").getAsString()
                        + "/protocol/" + p.get("type").getAsString() + ".html");
                list.add(item);
            }
            return list;
        });
        s.route("GET", "api/system/client/appVersion/upgrade", StartRoutes::upgrade);
        s.route("GET", "api/system/client/tenant/byAreaCode", StartRoutes::tenantOfArea);
        s.route("GET", "api/user/client/user/info", r -> {
            JsonObject user = Data.without(r.user(), "password");
            user.addProperty("token", r.token());
            return user;
        });
        s.routePrefix("GET", "static/", StartRoutes::staticFile);
    }

    /** The template of that id, else the tenant's first usable one (status 1). */
    private static JsonObject template(JsonObject tenant, String id) {
        JsonArray templates = tenant.getAsJsonArray("templates");
        return (id == null ? java.util.Optional.<JsonObject>empty() : find(templates, "id", id))
                .or(() -> filter(templates, t -> t.get("status").getAsInt() == 1).stream().findFirst())
                .orElseThrow(() -> new StandInServer.ApiError(404, "no template"));
    }

    /** The newest Android version above the caller's, or no data when it is up to date. */
    private static Object upgrade(StandInServer.Request r) {
        int current = Integer.parseInt(r.param("versionCodeOfAndroid"));
        return filter(r.data().getAsJsonArray("appVersions"), v -> v.get("versionCode").getAsInt() > current).stream()
                .max(Comparator.comparingInt(v -> v.get("versionCode").getAsInt()))
                .map(v -> {
                    JsonObject model = Data.without(v, "versionCode");
                    model.addProperty("isAndroidToUpdate", true);
                    return model;
                }).orElse(null);
    }

    /**
     * The tenant serving an area code (AMap adcode): one listing the code itself, or its city
     * (xxxx00) or province (xx0000).
     */
    private static Object tenantOfArea(StandInServer.Request r) {
        String code = r.param("areaCode");
        if (code == null || code.length() != 6) throw new StandInServer.ApiError(400, "areaCode must have 6 digits");
        List<String> areas = List.of(code, code.substring(0, 4) + "00", code.substring(0, 2) + "0000");
        for (String area : areas) {
            for (JsonObject t : filter(r.data().getAsJsonArray("tenants"), t -> Data.contains(t.getAsJsonArray("areaCodes"), area))) {
                JsonObject model = new JsonObject();
                model.add("code", t.get("code"));
                model.add("name", t.get("name"));
                return model;
            }
        }
        throw new StandInServer.ApiError(404, "该地区暂未开通");
    }

    /** static/{tenant}/conf/share.json and static/{tenant}/protocol/{type}.html */
    private static Object staticFile(StandInServer.Request r) {
        String[] parts = r.path.split("/");
        if (parts.length != 4) throw new StandInServer.ApiError(404, "no such file " + r.path);
        JsonObject tenant = r.tenantByCode(parts[1]);
        if (parts[2].equals("conf") && parts[3].equals("share.json")) return tenant.get("share");
        if (parts[2].equals("protocol") && parts[3].endsWith(".html")) {
            JsonObject p = find(tenant.getAsJsonArray("protocols"), "type", parts[3].replace(".html", ""))
                    .orElseThrow(() -> new StandInServer.ApiError(404, "no such protocol " + r.path));
            return new StandInServer.Raw("text/html; charset=utf-8", "<html><head><title>" + p.get("name").getAsString()
                    + "</title></head><body>" + p.get("content").getAsString() + "</body></html>");
        }
        throw new StandInServer.ApiError(404, "no such file " + r.path);
    }
}
