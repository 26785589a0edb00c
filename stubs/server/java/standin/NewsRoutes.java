package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import static standin.Data.filter;
import static standin.Data.find;

/**
 * News (news.api.NewsService): the components of a column node, their entries made from the news
 * records of the data ("newsIds") and from the feed's own entries ("itemIds"); a column's seed
 * components are those of its node in "nodes" followed by those the feed adds ("feed.components").
 */
final class NewsRoutes {
    /** The components whose entries come a page at a time (the app's Component.kt findPagedComponent). */
    private static final Set<String> PAGED = Set.of("component_infinity_content", "component_video", "component_interaction_live",
            "component_social_contact", "component_consult_governance", "component_infinite_waterfall_flow");
    /** Entries of a page (the app's PagedCreator.PAGE_SIZE): a column gives a paged component's first page. */
    static final int PAGE_SIZE = 10;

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
            for (JsonObject c : seeds(r.data(), node)) {
                components.add(component(r.data(), nodeId, c));
            }
            return components;
        });
    }

    private static List<JsonObject> seeds(JsonObject data, JsonObject node) {
        List<JsonObject> seeds = new ArrayList<>(filter(node.getAsJsonArray("components"), c -> true));
        JsonArray added = data.getAsJsonObject("feed").getAsJsonObject("components").getAsJsonArray(node.get("nodeId").getAsString());
        seeds.addAll(filter(added, c -> true));
        return seeds;
    }

    /** The seed component of a column with this nodeComponentId. */
    static Optional<JsonObject> seedOf(JsonObject data, String nodeComponentId) {
        return filter(data.getAsJsonArray("nodes"), n -> true).stream()
                .flatMap(n -> seeds(data, n).stream())
                .filter(c -> c.get("nodeComponentId").getAsString().equals(nodeComponentId)).findFirst();
    }

    /**
     * The component as the app reads it (ComponentStyleModel): its entries become its dataList,
     * all of them or, for a finite one (limits) or a paged one, its first; total counts them all.
     */
    static JsonObject component(JsonObject data, String nodeId, JsonObject seed) {
        JsonObject component = Data.without(seed, "newsIds", "itemIds", "styleTypes");
        component.addProperty("nodeId", nodeId);
        JsonObject propValue = component.getAsJsonObject("propValue");
        if (seed.has("newsIds") || seed.has("itemIds")) {
            List<JsonObject> all = entries(data, seed);
            int shown = propValue.has("limits") ? propValue.get("limits").getAsInt()
                    : PAGED.contains(seed.get("componentCode").getAsString()) ? PAGE_SIZE : all.size();
            JsonArray list = new JsonArray();
            all.stream().limit(shown).forEach(list::add);
            propValue.add("dataList", list);
            propValue.addProperty("total", String.valueOf(all.size()));
        }
        return component;
    }

    /** All entries of a seed component, in order. */
    static List<JsonObject> entries(JsonObject data, JsonObject seed) {
        List<JsonObject> list = new ArrayList<>();
        JsonElement styleType = seed.getAsJsonObject("propValue").get("styleType");
        JsonArray styleTypes = seed.getAsJsonArray("styleTypes");
        JsonArray newsIds = seed.has("newsIds") ? seed.getAsJsonArray("newsIds") : new JsonArray();
        for (int i = 0; i < newsIds.size(); i++) {
            String style = styleTypes != null ? styleTypes.get(i).getAsString() : styleType == null ? null : styleType.getAsString();
            find(data.getAsJsonArray("news"), "id", newsIds.get(i).getAsString()).ifPresent(news -> list.add(entry(news, style)));
        }
        if (seed.has("itemIds")) {
            for (var id : seed.getAsJsonArray("itemIds")) {
                find(data.getAsJsonObject("feed").getAsJsonArray("items"), "id", id.getAsString()).ifPresent(list::add);
            }
        }
        return list;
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
