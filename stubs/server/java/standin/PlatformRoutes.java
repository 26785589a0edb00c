package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static standin.Data.filter;

/**
 * Appeals (type 1), reports (2) and social posts (3) (platform.api.PlatformService): what a user
 * publishes becomes a feed entry ("feed.items", newest first in the components that list its kind)
 * with its handling steps ("auditRecords") and the region of the caller's address ("attr"); its
 * detail with the caller's like, its steps, the author's rating of a handled appeal and its rank by
 * likes. The topics and institutions to choose from ("platform" in the data), and the entries of a
 * label. Comments, likes and shares are DetailRoutes' and ShareRoutes'.
 */
final class PlatformRoutes {
    /** The jumpContentType of each type, and the prefix of its ids. */
    private static final Map<String, String> CONTENT_TYPE = Map.of("1", "25", "2", "26", "3", "29");
    private static final Map<String, String> PREFIX = Map.of("1", "a", "2", "r", "3", "s");

    private PlatformRoutes() {
    }

    static void register(StandInServer s) {
        // body {"type", "content", "title", "groupId", "groupName", "contact", "isAnonymous", "labelId",
        // "labelName", "location", "accessoryList": [picture urls]}
        s.route("POST", "api/content/client/questionClient/publish", r -> {
            JsonObject user = r.user();
            String type = r.param("type");
            String content = r.param("content");
            if (!CONTENT_TYPE.containsKey(type)) throw new StandInServer.ApiError(400, "未知的发布类型");
            if (content == null || content.isBlank()) throw new StandInServer.ApiError(400, "内容不能为空");
            JsonArray items = items(r);
            String id = PREFIX.get(type) + (filter(items, i -> new JsonPrimitive(CONTENT_TYPE.get(type)).equals(i.get("jumpContentType"))).size() + 1);
            boolean anonymous = "true".equals(r.param("isAnonymous"));
            String now = LocalDateTime.now().withNano(0).toString().replace('T', ' ');
            JsonObject item = new JsonObject();
            item.addProperty("id", id);
            item.addProperty("jumpType", "2");
            item.addProperty("jumpContentType", CONTENT_TYPE.get(type));
            item.addProperty("jumpId", id);
            if (!type.equals("1")) item.addProperty("styleType", type.equals("2") ? "14" : "15");
            item.add("userId", user.get("userId"));
            item.add("userName", anonymous ? new JsonPrimitive("匿名用户") : user.get("nickName"));
            item.add("userHeaderImage", anonymous ? null : user.get("avatar"));
            item.addProperty("isApplyAnonymous", anonymous);
            for (String field : List.of("title", "content", "groupId", "groupName", "contact", "labelId", "location")) {
                item.addProperty(field, r.param(field));
            }
            item.addProperty("label", r.param("labelName"));
            item.add("attr", ipRegion(r));
            item.addProperty("createTime", now);
            item.addProperty("showStatus", 1);
            if (type.equals("1")) item.addProperty("handleStatus", "0");
            item.addProperty("likesCount", "0");
            item.addProperty("commentsCount", "0");
            item.addProperty("shareCount", "0");
            item.addProperty("isCanLike", true);
            JsonArray accessories = new JsonArray();
            for (JsonElement url : r.body.getAsJsonObject().getAsJsonArray("accessoryList")) {
                JsonObject accessory = new JsonObject();
                accessory.addProperty("id", String.valueOf(accessories.size() + 1));
                accessory.add("url", url);
                accessories.add(accessory);
            }
            item.add("accessoryList", accessories);
            JsonArray steps = new JsonArray();
            steps.add(step(now, "已提交"));
            item.add("auditRecords", steps);
            // listed first wherever entries of its kind are listed
            for (Map.Entry<String, JsonElement> node : r.data().getAsJsonObject("feed").getAsJsonObject("components").entrySet()) {
                for (JsonObject component : filter(node.getValue().getAsJsonArray(), c -> c.has("itemIds"))) {
                    JsonArray ids = component.getAsJsonArray("itemIds");
                    boolean ofKind = filter(items, i -> Data.contains(ids, i.get("id").getAsString())).stream()
                            .anyMatch(i -> new JsonPrimitive(CONTENT_TYPE.get(type)).equals(i.get("jumpContentType")));
                    if (!ofKind) continue;
                    JsonArray reordered = new JsonArray();
                    reordered.add(id);
                    reordered.addAll(ids);
                    component.add("itemIds", reordered);
                }
            }
            items.add(item);
            return id;
        });
        s.route("GET", "api/content/client/questionClient/detail", r -> detail(r, item(r, r.param("id"))));
        s.route("GET", "api/content/client/questionClient/auditRecord", r -> {
            JsonObject item = item(r, r.param("id"));
            return item.has("auditRecords") ? item.get("auditRecords") : new JsonArray();
        });
        // body {"id", "score"}: the author rates a handled appeal, once
        s.route("POST", "api/content/client/questionClient/score", r -> {
            JsonObject user = r.user();
            JsonObject item = item(r, r.param("id"));
            if (!item.has("userId") || !item.get("userId").equals(user.get("userId"))) throw new StandInServer.ApiError(403, "仅诉求人可评价");
            if (!item.has("handleStatus") || !item.get("handleStatus").getAsString().equals("1")) throw new StandInServer.ApiError(400, "诉求尚未办理，暂不能评价");
            if (item.has("userScore")) throw new StandInServer.ApiError(400, "已评价");
            item.addProperty("userScore", r.param("score"));
            return "ok";
        });
        // the place by likes among the entries of its kind that have likes; rank 0 without likes
        s.route("GET", "api/content/client/questionClient/rank", r -> {
            JsonObject item = item(r, r.param("id"));
            List<JsonObject> ranked = filter(items(r), i -> item.get("jumpContentType").equals(i.get("jumpContentType")) && likes(r, i) > 0)
                    .stream().sorted(Comparator.comparingInt((JsonObject i) -> likes(r, i)).reversed()).toList();
            JsonObject rank = new JsonObject();
            rank.addProperty("rank", ranked.indexOf(item) + 1);
            rank.addProperty("total", ranked.size());
            return rank;
        });
        // ?type: the topics of a kind ("2" appeals, "3" reports, "4" posts)
        s.route("GET", "api/content/client/questionClient/listLabel", r -> {
            JsonElement topics = platform(r).getAsJsonObject("topics").get(r.param("type"));
            return topics == null ? new JsonArray() : topics;
        });
        // the types of the institutions that an appeal can go to, and (body {"type"}) the institutions of a type
        s.route("GET", "api/content/client/questionClient/listGroupType", r -> platform(r).get("groupTypes"));
        s.route("POST", "api/content/client/questionClient/listGroup", r ->
                filter(platform(r).getAsJsonArray("groups"), g -> g.get("type").getAsString().equals(r.param("type"))));
        // PagedCreator body with labelId, or else label (its name): a page of the entries with that label, newest first
        s.route("POST", "api/content/client/questionClient/labelPage", r -> {
            String labelId = r.param("labelId");
            String field = labelId != null ? "labelId" : "label";
            String value = labelId != null ? labelId : r.param("label");
            List<JsonObject> entries = filter(items(r), i -> i.has(field) && !i.get(field).isJsonNull() && i.get(field).getAsString().equals(value)
                    && CONTENT_TYPE.containsValue(i.get("jumpContentType").getAsString()))
                    .stream().sorted(Comparator.comparing((JsonObject i) -> i.get("createTime").getAsString()).reversed()).toList();
            JsonObject page = Data.page(r, entries);
            page.add("dataList", page.get("records"));
            return page;
        });
        s.routePrefix("GET", "static/platform/", r -> {
            JsonObject item = item(r, r.path.substring("static/platform/".length()).replace(".html", ""));
            return new StandInServer.Raw("text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>"
                    + item.get("content").getAsString() + "</body></html>");
        });
    }

    /** The topics, institutions and IP regions of "platform" in the data. */
    private static JsonObject platform(StandInServer.Request r) {
        return r.data().getAsJsonObject("platform");
    }

    /** The region of the caller's address ("platform".ipRegions), as an entry's "attr" shows it. */
    private static JsonElement ipRegion(StandInServer.Request r) {
        JsonElement region = platform(r).getAsJsonObject("ipRegions").get(r.remoteAddress());
        return region == null ? new JsonPrimitive("未知") : region;
    }

    private static JsonArray items(StandInServer.Request r) {
        return r.data().getAsJsonObject("feed").getAsJsonArray("items");
    }

    private static JsonObject item(StandInServer.Request r, String id) {
        return filter(items(r), i -> i.has("jumpContentType") && CONTENT_TYPE.containsValue(i.get("jumpContentType").getAsString())
                && i.get("jumpId").getAsString().equals(id))
                .stream().findFirst().orElseThrow(() -> new StandInServer.ApiError(404, "内容不存在"));
    }

    private static JsonObject step(String time, String event) {
        JsonObject step = new JsonObject();
        step.addProperty("createTime", time);
        step.addProperty("event", event);
        return step;
    }

    /** The entry's likes: those it came with and those users give (DetailRoutes' "likes"). */
    private static int likes(StandInServer.Request r, JsonObject item) {
        String id = item.get("jumpId").getAsString();
        return item.get("likesCount").getAsInt()
                + filter(r.data().getAsJsonObject("detail").getAsJsonArray("likes"), l -> l.get("contentId").getAsString().equals(id)).size();
    }

    /** The entry as the detail screens read it (platform.model.PlatformDetailModel). */
    private static JsonObject detail(StandInServer.Request r, JsonObject item) {
        String id = item.get("jumpId").getAsString();
        JsonObject model = Data.without(item, "auditRecords", "contact", "likesCount", "commentsCount", "shareCount");
        model.addProperty("id", id);
        model.addProperty("isCanComment", true);
        model.addProperty("likeCount", String.valueOf(likes(r, item)));
        String userId = userIdOrNull(r);
        model.addProperty("isLike", userId != null && filter(r.data().getAsJsonObject("detail").getAsJsonArray("likes"),
                l -> l.get("contentId").getAsString().equals(id) && l.get("userId").getAsString().equals(userId)).size() > 0);
        JsonObject share = new JsonObject();
        share.addProperty("shareUrl", r.baseUrl() + "static/platform/" + id + ".html");
        share.add("shareTitle", item.has("title") && !item.get("title").isJsonNull() ? item.get("title") : item.get("content"));
        share.add("shareDescription", item.get("content"));
        model.add("shareInfo", share);
        return model;
    }

    private static String userIdOrNull(StandInServer.Request r) {
        try {
            return r.user().get("userId").getAsString();
        } catch (StandInServer.ApiError e) {
            return null;
        }
    }
}
