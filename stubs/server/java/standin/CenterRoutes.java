package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import static standin.Data.filter;
import static standin.Data.find;

/**
 * The personal centre (data.json "center"): binding the user's third-party accounts, feedback
 * (kept in "feedbacks"), the mine page's settings of the tenant (the complaint contacts), the
 * user's messages, paged, and the user's invitation: its link and the card pictures (each a
 * placeholder PNG of one colour, taken from its path).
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
        for (JsonElement card : s.data.getAsJsonObject("center").getAsJsonArray("inviteCards")) {
            byte[] png = solidPng(card.getAsString().hashCode());
            s.route("GET", card.getAsString(), r -> new StandInServer.Bytes("image/png", png));
        }
    }

    private static byte[] solidPng(int rgb) {
        BufferedImage image = new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[30 * 40];
        Arrays.fill(pixels, rgb);
        image.setRGB(0, 0, 30, 40, pixels, 0, 30);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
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
