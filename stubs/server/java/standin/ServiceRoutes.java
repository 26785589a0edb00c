package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static standin.Data.filter;

/**
 * The service home's services of the tenant (data.json "services") and the content of media
 * accounts (data.json "mediaContents", by groupId), paged.
 */
final class ServiceRoutes {
    private ServiceRoutes() {
    }

    static void register(StandInServer s) {
        s.route("GET", "api/content/client/serviceClient/indexPage", r -> {
            String tenant = r.tenant().get("code").getAsString();
            JsonArray services = new JsonArray();
            filter(r.data().getAsJsonArray("services"), o -> o.get("tenant").getAsString().equals(tenant))
                    .forEach(o -> services.add(Data.without(o, "tenant")));
            return services;
        });
        s.route("POST", "api/content/client/groupClient/newGetGroupContentPage", r -> {
            String groupId = r.param("groupId");
            JsonObject page = Data.page(r, filter(r.data().getAsJsonArray("mediaContents"), o -> o.get("groupId").getAsString().equals(groupId)));
            page.add("recordList", page.remove("records"));
            return page;
        });
    }
}
