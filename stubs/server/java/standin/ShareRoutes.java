package standin;

import com.google.gson.JsonObject;

/** Sharing (style.api.ApiService addShareCount): a news record counts its shares in shareCount. */
final class ShareRoutes {
    private ShareRoutes() {
    }

    static void register(StandInServer s) {
        // body {"contentId": news id}
        s.route("POST", "api/interact/client/share/add", r -> {
            String id = r.param("contentId");
            JsonObject news = FeedRoutes.record(r.data(), id)
                    .orElseThrow(() -> new StandInServer.ApiError(404, "no content " + id));
            news.addProperty("shareCount", news.has("shareCount") ? news.get("shareCount").getAsInt() + 1 : 1);
            return null;
        });
    }
}
