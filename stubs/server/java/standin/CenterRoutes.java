package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static standin.Data.filter;
import static standin.Data.find;

/**
 * The personal centre (data.json "center"): binding the user's third-party accounts, feedback
 * (kept in "feedbacks"), the mine page's settings of the tenant (the complaint contacts), the
 * user's messages, paged, and the user's invitation: its link and the card pictures (served by
 * WebRoutes).
 */
final class CenterRoutes {
    private CenterRoutes() {
    }

    static void register(StandInServer s) {
        s.route("POST", "api/user/client/thirdParty/bind", r -> bind(r, true));
        s.route("POST", "api/user/client/thirdParty/unbind", r -> bind(r, false));
        s.route("POST", "api/user/client/feedback/add", r -> {
            JsonObject feedback = new JsonObject();
            feedback.add("userId", r.user().get("userId"));
            feedback.addProperty("content", r.param("content"));
            center(r).getAsJsonArray("feedbacks").add(feedback);
            return null;
        });
        s.route("GET", "api/system/client/minePage/info", r -> {
            String tenant = r.tenant().get("code").getAsString();
            return find(center(r).getAsJsonArray("minePages"), "tenant", tenant)
                    .orElseThrow(() -> new StandInServer.ApiError(404, "no mine page of " + tenant));
        });
        s.route("POST", "api/user/client/message/page", r -> {
            String userId = r.user().get("userId").getAsString();
            return Data.page(r, filter(center(r).getAsJsonArray("messages"), m -> m.get("userId").getAsString().equals(userId)));
        });
        s.route("GET", "api/user/client/invite/code", r -> {
            JsonObject invite = new JsonObject();
            invite.addProperty("inviteCode", r.baseUrl() + "static/h5/invite.html?inviteCode=" + r.user().get("inviteCode").getAsString());
            JsonArray urls = new JsonArray();
            center(r).getAsJsonArray("inviteCards").forEach(card -> urls.add(r.baseUrl() + card.getAsString()));
            invite.add("urls", urls);
            return invite;
        });
    }

    private static JsonObject center(StandInServer.Request r) {
        return r.data().getAsJsonObject("center");
    }

    /** Sets the bind status of the user's account of openType (the openId kept while bound). */
    private static Object bind(StandInServer.Request r, boolean bound) {
        String type = r.param("openType");
        JsonArray accounts = r.user().getAsJsonArray("thirdPartyInfo");
        JsonObject account = find(accounts, "openType", type).orElseGet(() -> {
            JsonObject added = new JsonObject();
            added.addProperty("openType", type);
            accounts.add(added);
            return added;
        });
        account.addProperty("isBindStatus", bound);
        account.addProperty("openId", bound ? r.param("openId") : null);
        return type;
    }
}
