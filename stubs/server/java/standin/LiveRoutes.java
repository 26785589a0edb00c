package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static standin.Data.filter;

/**
 * Live channels, course videos, live chat rooms and topics (data.json "live"): the channel columns
 * join the column nodes (served by NewsRoutes); a channel's programmes; a course column's videos and
 * a topic's content, a page at a time; a live room's chat, newest first, to which a sent message is
 * added and pushed over the room's web socket ({@link ChatSockets}).
 */
final class LiveRoutes {
    private LiveRoutes() {
    }

    /** getPageRelatedWithCache for a course column: paged body with "nodeId" (FeedRoutes serves the path). */
    static JsonObject courses(StandInServer.Request r) {
        JsonObject paged = new JsonObject();
        paged.add("dataList", Data.page(r, filter(of(r.data().getAsJsonObject("live"), "courses", r.param("nodeId")), c -> true)).get("records"));
        return paged;
    }

    static void register(StandInServer s) {
        JsonObject live = s.data.getAsJsonObject("live");
        s.data.getAsJsonArray("nodes").addAll(live.getAsJsonArray("nodes"));
        // body {"liveId": channel id}
        s.route("POST", "api/content/client/liveProgramme/getLiveProgrammeList",
                r -> of(live, "programmes", r.param("liveId")));
        // paged body with "id": the topic
        s.route("POST", "api/content/client/subject/subjectAndPageById", r -> {
            JsonObject topic = new JsonObject();
            topic.add("contentPageList", Data.page(r, filter(of(live, "topics", r.param("id")), c -> true)));
            return topic;
        });
        // paged body with "liveId": the room's messages, newest first
        s.route("POST", "api/interact/client/chat/getLiveChatRecord", r -> {
            List<JsonObject> newestFirst = new ArrayList<>(filter(of(live, "chats", r.param("liveId")), m -> true));
            Collections.reverse(newestFirst);
            return Data.page(r, newestFirst).get("records");
        });
        // body {"liveId", "content"}, by the logged-in user
        s.route("POST", "api/interact/client/chat/addLiveChatRecord", r -> {
            JsonObject user = r.user();
            String liveId = r.param("liveId");
            JsonObject message = new JsonObject();
            message.add("userId", user.get("userId"));
            message.add("userName", user.get("nickName"));
            message.add("userHeadUrl", user.get("avatar"));
            message.addProperty("content", r.param("content"));
            JsonObject chats = live.getAsJsonObject("chats");
            if (!chats.has(liveId)) chats.add(liveId, new JsonArray());
            chats.getAsJsonArray(liveId).add(message);
            s.chat.push(liveId, StandInServer.GSON.toJson(message));
            return null;
        });
    }

    /** The array under key in the live section's map (e.g. programmes of a channel); null if there is none. */
    private static JsonArray of(JsonObject live, String map, String key) {
        JsonElement value = key == null ? null : live.getAsJsonObject(map).get(key);
        return value == null ? null : value.getAsJsonArray();
    }
}
