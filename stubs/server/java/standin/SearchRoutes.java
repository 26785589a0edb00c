package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Search (news.api.NewsService): the content of data.json (news, feed.items) whose title or text
 * holds the keyword, by search type (1 news, 2 video, 3 live, 4 appeal, 5 report, 20 service,
 * 22 media account; 0 all) and paged; the hot searches are the keywords searched most (data.json
 * "search".counts, counted on each new search). The recommended words are FeedRoutes' hot words.
 */
final class SearchRoutes {
    private SearchRoutes() {
    }

    private static final Map<Integer, String> LISTS = Map.ofEntries(Map.entry(1, "newsList"), Map.entry(2, "videoList"),
            Map.entry(3, "liveList"), Map.entry(4, "questionList"), Map.entry(5, "revelationList"),
            Map.entry(9, "advertisementList"), Map.entry(15, "subjectList"), Map.entry(20, "serviceList"),
            Map.entry(22, "groupList"), Map.entry(32, "audioList"), Map.entry(33, "pandaRadioList"), Map.entry(34, "albumList"));

    /** The search type of each jumpContentType of the detail pages. */
    private static final Map<String, Integer> TYPES = Map.of("1", 1, "2", 2, "3", 3, "25", 4, "26", 5, "24", 22);

    static void register(StandInServer s) {
        // body {"current", "size", "model": {"content", "type"}}
        s.route("POST", "api/content/client/search/page", r -> {
            int type = r.body.getAsJsonObject().getAsJsonObject("model").get("type").getAsInt();
            JsonObject page = Data.page(r, matches(r, type));
            page.add(LISTS.getOrDefault(type, "newsList"), page.remove("records"));
            return page;
        });
        s.route("POST", "api/content/client/search/all/query", r -> {
            if ("1".equals(r.param("current"))) {
                JsonObject counts = r.data().getAsJsonObject("search").getAsJsonObject("counts");
                String keyword = keyword(r);
                counts.addProperty(keyword, counts.has(keyword) ? counts.get(keyword).getAsInt() + 1 : 1);
            }
            JsonObject page = Data.page(r, matches(r, 0));
            page.add("list", page.remove("records"));
            page.add("currentPage", page.remove("current"));
            return page;
        });
        s.route("GET", "api/content/client/search/history/query", r -> r.data().getAsJsonObject("search")
                .getAsJsonObject("counts").entrySet().stream()
                .sorted((a, b) -> b.getValue().getAsInt() - a.getValue().getAsInt())
                .limit(10).map(Map.Entry::getKey).toList());
    }

    private static String keyword(StandInServer.Request r) {
        String keyword = r.body.getAsJsonObject().getAsJsonObject("model").get("content").getAsString().trim();
        if (keyword.isEmpty()) throw new StandInServer.ApiError(400, "请输入搜索内容");
        return keyword;
    }

    /** The results of [type] (0: of every type) holding the keyword, as the app's result lists read them. */
    private static List<JsonObject> matches(StandInServer.Request r, int type) {
        String keyword = keyword(r);
        String tenant = r.tenant().get("code").getAsString();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : r.data().getAsJsonArray("news")) {
            JsonObject news = e.getAsJsonObject();
            if (!news.get("tenant").getAsString().equals(tenant)) continue;
            JsonObject item = news.deepCopy();
            item.addProperty("jumpType", "2");
            item.addProperty("jumpContentType", "1");
            add(found, item, keyword, type);
        }
        for (JsonElement e : r.data().getAsJsonObject("feed").getAsJsonArray("items")) {
            add(found, e.getAsJsonObject().deepCopy(), keyword, type);
        }
        return found;
    }

    private static void add(List<JsonObject> found, JsonObject item, String keyword, int type) {
        String title = text(item, "title", "name");
        Integer itemType = "4".equals(text(item, "jumpType")) ? Integer.valueOf(20) : TYPES.get(text(item, "jumpContentType"));
        if (itemType == null || (type != 0 && type != itemType)) return;
        if (!(title + " " + text(item, "content")).contains(keyword)) return;
        item.addProperty("type", itemType);
        item.addProperty("id", text(item, "jumpId", "id"));
        item.addProperty("title", title);
        item.addProperty("name", title);
        item.addProperty("institutionName", title);
        item.addProperty("coverImg", text(item, "coverImg", "coverUrl"));
        item.addProperty("publishTime", text(item, "publishTime", "createTime"));
        item.addProperty("viewCount", text(item, "viewCount", "pageViewsCount"));
        item.addProperty("videoLength", text(item, "videoDuration"));
        found.add(item);
    }

    /** The first of [fields] that [item] holds, as text; "" when none. */
    private static String text(JsonObject item, String... fields) {
        for (String field : fields) {
            if (item.has(field) && !item.get(field).isJsonNull()) return item.get(field).getAsString();
        }
        return "";
    }
}
