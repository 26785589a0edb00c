/*
 * Registers the detail and interaction routes on the server. Every handler reads and changes the
 * shared seed data in place through section(), so a like, comment, follow or read made by one call
 * shows in the next. userIdOrNull turns an ApiError from r.user() into null, so status and detail
 * still answer a caller with no user, with isLike, isCollect and groupIsFans false. The static
 * news pages are registered once, while register runs, for the news records present then. mark and
 * relate remove any matching entry before adding one, so a repeated like or follow still leaves a
 * single entry.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static standin.Data.filter;
import static standin.Data.find;

/**
 * The news detail (news.api.NewsService: detail, its text, related news and its static page) and
 * what users do on content (style.api.ApiService: comments, like, collect, read count, interaction
 * status, following a media account, integral records), kept in data.json "detail" (its media
 * accounts "groups", "comments", "likes", "collects", "relations", "integralRecords").
 */
final class DetailRoutes {
    private DetailRoutes() {
    }

    static void register(StandInServer s) {
        // body {"contentId"}
        s.route("POST", "api/content/client/newsClient/getNewsDetail", r -> detail(r, news(r, r.param("contentId"))));
        s.route("GET", "api/content/client/newsClient/getNewsDetailContent", r -> text(news(r, r.param("contentId"))));
        s.route("GET", "api/content/client/newsClient/queryNewsRelatedById", r -> {
            JsonObject news = news(r, r.param("contentId"));
            JsonArray list = new JsonArray();
            for (JsonObject other : filter(r.data().getAsJsonArray("news"), n -> n.get("tenant").equals(news.get("tenant")) && !n.get("id").equals(news.get("id")))) {
                JsonObject related = new JsonObject();
                related.add("id", other.get("id"));
                related.add("title", other.get("title"));
                list.add(related);
            }
            return list;
        });
        for (JsonObject news : filter(s.data.getAsJsonArray("news"), n -> true)) {
            String id = news.get("id").getAsString();
            s.route("GET", "static/news/" + id + ".html", r -> new StandInServer.Raw("text/html; charset=utf-8",
                    "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + news.get("title").getAsString()
                            + "</title></head><body>" + news.get("body").getAsString() + "</body></html>"));
        }
        s.route("GET", "api/interact/client/interaction/status", r -> status(r, r.param("contentId")));
        // body {"contentId", "contentType", "isLike": 1 or 0}
        s.route("POST", "api/interact/client/like/update", r -> {
            mark(r, "likes", r.param("isLike").equals("1"));
            return status(r, r.param("contentId"));
        });
        // body {"contentId", "contentType", "isCollect": 1 or 0}
        s.route("POST", "api/interact/client/collect/update", r -> {
            mark(r, "collects", r.param("isCollect").equals("1"));
            return "ok";
        });
        s.route("POST", "api/interact/client/read/add", r -> {
            JsonObject news = news(r, r.param("contentId"));
            news.addProperty("viewCount", news.get("viewCount").getAsInt() + 1);
            return "ok";
        });
        // body {"current", "size", "model": {"contentId"}}: newest first
        s.route("POST", "api/interact/client/comment/page", r -> {
            String contentId = r.body.getAsJsonObject().getAsJsonObject("model").get("contentId").getAsString();
            List<JsonObject> comments = new ArrayList<>(filter(section(r).getAsJsonArray("comments"), c -> c.get("contentId").getAsString().equals(contentId)));
            java.util.Collections.reverse(comments);
            return Data.page(r, comments);
        });
        // body {"contentId", "contentType", "content"}
        s.route("POST", "api/interact/client/comment/add", r -> {
            JsonObject user = r.user();
            String content = r.param("content");
            if (content == null || content.isBlank()) throw new StandInServer.ApiError(400, "评论内容不能为空");
            JsonObject comment = new JsonObject();
            comment.addProperty("id", UUID.randomUUID().toString());
            comment.addProperty("contentId", news(r, r.param("contentId")).get("id").getAsString());
            comment.add("userId", user.get("userId"));
            comment.add("userName", user.get("nickName"));
            comment.add("userHeadUrl", user.get("avatar"));
            comment.addProperty("content", content);
            comment.addProperty("createTime", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
            section(r).getAsJsonArray("comments").add(comment);
            return comment.get("id").getAsString();
        });
        // body {"commentId", "topId"}: the user's own comment
        s.route("POST", "api/interact/client/comment/delete", r -> {
            JsonElement userId = r.user().get("userId");
            JsonArray comments = section(r).getAsJsonArray("comments");
            JsonObject comment = find(comments, "id", r.param("commentId"))
                    .filter(c -> c.get("userId").equals(userId))
                    .orElseThrow(() -> new StandInServer.ApiError(404, "评论不存在"));
            comments.remove(comment);
            return "ok";
        });
        // body {"relationType": "3", "targetIds": [group id], "targetType": "2", "userId"}
        s.route("POST", "api/user/client/relation/save", r -> {
            for (JsonElement id : r.body.getAsJsonObject().getAsJsonArray("targetIds")) {
                relate(r, id.getAsString(), true);
            }
            return "ok";
        });
        // body {"relationType", "targetId", "targetType", "userId"}
        s.route("POST", "api/user/client/relation/remove", r -> {
            relate(r, r.param("targetId"), false);
            return "ok";
        });
        // the media accounts ("groups") the calling user follows, in the order followed
        s.route("GET", "api/user/client/relation/groupList", r -> {
            String userId = r.user().get("userId").getAsString();
            JsonArray list = new JsonArray();
            for (JsonObject relation : filter(section(r).getAsJsonArray("relations"), o -> o.get("userId").getAsString().equals(userId))) {
                find(section(r).getAsJsonArray("groups"), "groupId", relation.get("targetId").getAsString()).ifPresent(list::add);
            }
            return list;
        });
        // body {"integralRule": 7 read, 2 comment, 3 share, 6 like ..., "contentId"}
        s.route("POST", "api/integral/client/integralRecord/add", r -> {
            JsonObject record = new JsonObject();
            record.add("userId", r.user().get("userId"));
            record.addProperty("integralRule", Integer.parseInt(r.param("integralRule")));
            record.addProperty("contentId", r.param("contentId"));
            section(r).getAsJsonArray("integralRecords").add(record);
            return "ok";
        });
    }

    private static JsonObject section(StandInServer.Request r) {
        return r.data().getAsJsonObject("detail");
    }

    private static JsonObject news(StandInServer.Request r, String id) {
        return FeedRoutes.record(r.data(), id)
                .orElseThrow(() -> new StandInServer.ApiError(404, "内容不存在"));
    }

    /** The body as plain text, for reading aloud. */
    private static String text(JsonObject news) {
        return news.get("body").getAsString().replaceAll("<[^>]*>", "");
    }

    /** The calling user's id, or null when the call carries no valid token. */
    private static String userIdOrNull(StandInServer.Request r) {
        try {
            return r.user().get("userId").getAsString();
        } catch (StandInServer.ApiError e) {
            return null;
        }
    }

    /** The news record as the detail screens read it (news.model.NewsDetailModel). */
    private static JsonObject detail(StandInServer.Request r, JsonObject news) {
        JsonObject configs = r.tenantByCode(news.get("tenant").getAsString()).getAsJsonObject("configs");
        // A news record may name its own page (a path on the stand-in); else it is static/news/<id>.html.
        String page = r.baseUrl() + (news.has("staticUrl") ? news.get("staticUrl").getAsString() : "static/news/" + news.get("id").getAsString() + ".html");
        JsonObject model = Data.without(news, "body", "tenant", "coverUrl", "viewCount", "shareCount");
        model.addProperty("staticUrl", page);
        model.addProperty("isComment", configs.get("canComment").getAsInt() == 1);
        model.addProperty("isCanLike", configs.get("canLike").getAsInt() == 1);
        model.addProperty("shareUrl", page);
        model.add("shareTitle", news.get("title"));
        model.addProperty("shareDescription", text(news));
        model.add("shareImageUrl", news.get("coverUrl"));
        if (news.has("attachmentObject")) {
            for (JsonElement file : model.getAsJsonArray("attachmentObject")) {
                JsonObject attachment = file.getAsJsonObject();
                attachment.addProperty("url", r.baseUrl() + attachment.get("url").getAsString());
            }
        }
        if (news.has("groupId")) {
            JsonObject group = find(section(r).getAsJsonArray("groups"), "groupId", news.get("groupId").getAsString()).orElseThrow();
            model.addProperty("isMediaGroup", true);
            model.add("groupName", group.get("groupName"));
            model.add("groupImageUrl", group.get("groupImageUrl"));
            String userId = userIdOrNull(r);
            model.addProperty("groupIsFans", filter(section(r).getAsJsonArray("relations"),
                    o -> o.get("userId").getAsString().equals(userId) && o.get("targetId").equals(news.get("groupId"))).size() > 0);
        }
        return model;
    }

    /** Counts of the content and, for a signed-in caller, whether they like and collect it. */
    private static JsonObject status(StandInServer.Request r, String contentId) {
        JsonObject news = news(r, contentId);
        String userId = userIdOrNull(r);
        JsonObject status = new JsonObject();
        status.addProperty("isLike", userId != null && marked(r, "likes", contentId, userId) > 0);
        status.addProperty("isCollect", userId != null && marked(r, "collects", contentId, userId) > 0);
        status.addProperty("likeCount", marked(r, "likes", contentId, null));
        status.addProperty("commentCount", filter(section(r).getAsJsonArray("comments"), c -> c.get("contentId").getAsString().equals(contentId)).size());
        status.add("viewCount", news.get("viewCount"));
        return status;
    }

    /** The entries of the list ("likes", "collects") on the content, of the user when one is given. */
    private static int marked(StandInServer.Request r, String list, String contentId, String userId) {
        return filter(section(r).getAsJsonArray(list), o -> o.get("contentId").getAsString().equals(contentId)
                && (userId == null || o.get("userId").getAsString().equals(userId))).size();
    }

    /** Adds or removes the calling user's entry of the content in the list. */
    private static void mark(StandInServer.Request r, String list, boolean on) {
        String userId = r.user().get("userId").getAsString();
        String contentId = news(r, r.param("contentId")).get("id").getAsString();
        JsonArray entries = section(r).getAsJsonArray(list);
        filter(entries, o -> o.get("contentId").getAsString().equals(contentId) && o.get("userId").getAsString().equals(userId))
                .forEach(entries::remove);
        if (on) {
            JsonObject entry = new JsonObject();
            entry.addProperty("userId", userId);
            entry.addProperty("contentId", contentId);
            entries.add(entry);
        }
    }

    /** Follows (or stops following) the media account targetId as the calling user. */
    private static void relate(StandInServer.Request r, String targetId, boolean on) {
        String userId = r.user().get("userId").getAsString();
        JsonArray relations = section(r).getAsJsonArray("relations");
        filter(relations, o -> o.get("userId").getAsString().equals(userId) && o.get("targetId").getAsString().equals(targetId))
                .forEach(relations::remove);
        if (on) {
            JsonObject relation = new JsonObject();
            relation.addProperty("userId", userId);
            relation.addProperty("targetId", targetId);
            relations.add(relation);
        }
    }
}
