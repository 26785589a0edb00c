package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Optional;

/**
 * A column's feed beyond its first page (news.api.NewsService, style.api.ApiService): the pages of
 * a component's entries, the interaction counts of contents, the search box's hot words and the
 * day's paper, from the "feed" section of the data (and the news records).
 */
final class FeedRoutes {
    private FeedRoutes() {
    }

    static void register(StandInServer s) {
        // PagedCreator body with nodeComponentId (and, for appeals, handleStatus): a page of its entries;
        // without one, a course column's videos
        StandInServer.Handler page = r -> {
            String id = r.param("nodeComponentId");
            if (id == null) return LiveRoutes.courses(r);
            JsonObject seed = NewsRoutes.seedOf(r.data(), id).orElseThrow(() -> new StandInServer.ApiError(404, "no component " + id));
            String status = r.param("handleStatus");
            List<JsonObject> entries = NewsRoutes.entries(r.data(), seed).stream()
                    .filter(e -> status == null || status.equals("0") || (e.has("handleStatus") && e.get("handleStatus").getAsString().equals(status)))
                    .toList();
            JsonObject result = Data.page(r, entries);
            result.add("dataList", result.get("records"));
            return result;
        };
        s.route("POST", "api/layout/client/nodeClient/getPageRelatedWithCache", page);
        s.route("POST", "api/layout/client/nodeClient/getZhengShenPageDataMore", page);
        // body [content ids]: the counts of those that are news records or feed entries
        s.route("POST", "api/content/client/statistics/content", r -> {
            JsonArray result = new JsonArray();
            for (JsonElement id : r.body.getAsJsonArray()) {
                record(r.data(), id.getAsString()).ifPresent(record -> {
                    JsonObject counts = new JsonObject();
                    counts.addProperty("viewCount", count(record, record.has("viewCount") ? "viewCount" : "pageViewsCount"));
                    counts.addProperty("likeCount", count(record, "likesCount"));
                    counts.addProperty("commentCount", count(record, "commentsCount"));
                    counts.addProperty("relayCount", count(record, "shareCount"));
                    JsonObject statistics = new JsonObject();
                    statistics.add("id", id);
                    statistics.add("contentInteractVO", counts);
                    result.add(statistics);
                });
            }
            return result;
        });
        s.route("POST", "api/content/client/search/hotWord/query", r -> r.data().getAsJsonObject("feed").get("hotWords"));
        s.route("GET", "api/content/client/readingClient/getCurrentReading", r -> r.data().getAsJsonObject("feed").get("newspaper"));
    }

    /** The news record or feed entry of this content id. */
    static Optional<JsonObject> record(JsonObject data, String id) {
        return Data.find(data.getAsJsonArray("news"), "id", id)
                .or(() -> Data.find(data.getAsJsonObject("feed").getAsJsonArray("items"), "jumpId", id));
    }

    private static int count(JsonObject record, String field) {
        return record.has(field) ? record.get(field).getAsInt() : 0;
    }
}
