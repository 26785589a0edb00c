package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static standin.Data.filter;
import static standin.Data.find;

/**
 * News (news.api.NewsService): the components of a column node, their news entries made from the
 * news records of the data.
 */
final class NewsRoutes {
    private NewsRoutes() {
    }

    static void register(StandInServer s) {
        // body {"nodeId": column id}
        s.route("POST", "api/layout/client/nodeClient/node", r -> {
            String nodeId = r.param("nodeId");
            String tenant = r.tenant().get("code").getAsString();
            JsonObject node = filter(r.data().getAsJsonArray("nodes"),
                    n -> n.get("nodeId").getAsString().equals(nodeId) && n.get("tenant").getAsString().equals(tenant))
                    .stream().findFirst().orElseThrow(() -> new StandInServer.ApiError(404, "no column " + nodeId));
            JsonArray components = new JsonArray();
            for (JsonObject c : filter(node.getAsJsonArray("components"), c -> true)) {
                components.add(component(r.data(), nodeId, c));
            }
            return components;
        });
    }

    /** The component as the app reads it (ComponentStyleModel); newsIds become its dataList. */
    static JsonObject component(JsonObject data, String nodeId, JsonObject seed) {
        JsonObject component = Data.without(seed, "newsIds");
        component.addProperty("nodeId", nodeId);
        JsonObject propValue = component.getAsJsonObject("propValue");
        if (seed.has("newsIds")) {
            JsonArray list = new JsonArray();
            for (var id : seed.getAsJsonArray("newsIds")) {
                find(data.getAsJsonArray("news"), "id", id.getAsString())
                        .ifPresent(news -> list.add(entry(news, propValue.get("styleType").getAsString())));
            }
            propValue.add("dataList", list);
        }
        return component;
    }

    /** A news record as a list entry (DataListModel) that opens its detail. */
    static JsonObject entry(JsonObject news, String styleType) {
        JsonObject entry = new JsonObject();
        entry.add("jumpId", news.get("id"));
        entry.addProperty("jumpType", "2");
        entry.addProperty("jumpContentType", "1");
        entry.add("title", news.get("title"));
        entry.add("minImageUrl", news.get("coverUrl"));
        entry.add("createTime", news.get("publishTime"));
        entry.add("userName", news.get("author"));
        entry.addProperty("styleType", styleType);
        entry.addProperty("pageViewsCount", news.get("viewCount").getAsString());
        return entry;
    }
}
