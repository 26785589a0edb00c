package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the app's web pages load: the pages and documents of data.json "webFiles" (path -> content),
 * the file upload of the pages' JS APIs (kept while the server runs, served under upload/),
 * the columns' popup ads ("columnPopups"), and each picture (.png) that the data names, as a
 * placeholder PNG of one colour taken from its path; answers give these pictures as URLs on this server.
 */
final class WebRoutes {
    private WebRoutes() {
    }

    static void register(StandInServer s) {
        for (Map.Entry<String, JsonElement> file : s.data.getAsJsonObject("webFiles").entrySet()) {
            String content = file.getValue().getAsString();
            String type = file.getKey().endsWith(".pdf") ? "application/pdf" : "text/html; charset=utf-8";
            s.route("GET", file.getKey(), r -> new StandInServer.Raw(type, content));
        }
        servePictures(s, s.data);
        Map<String, byte[]> uploads = new ConcurrentHashMap<>();
        s.route("POST", "api/system/client/file/upload", r -> {
            byte[] content = filePart(r);
            String path = "upload/" + uploads.size() + "_" + fileName(r);
            uploads.put(path, content);
            return r.baseUrl() + path;
        });
        s.routePrefix("GET", "upload/", r -> {
            byte[] content = uploads.get(r.path);
            if (content == null) throw new StandInServer.ApiError(404, "no such file");
            return new StandInServer.Bytes("application/octet-stream", content);
        });
        s.route("GET", "api/layout/client/popup/node", r -> Data.find(r.data().getAsJsonArray("columnPopups"), "nodeId", r.param("nodeId"))
                .orElse(null));
    }

    private static void servePictures(StandInServer s, JsonElement value) {
        if (value.isJsonObject()) {
            value.getAsJsonObject().entrySet().forEach(e -> servePictures(s, e.getValue()));
        } else if (value.isJsonArray()) {
            value.getAsJsonArray().forEach(e -> servePictures(s, e));
        } else if (value.isJsonPrimitive() && value.getAsString().endsWith(".png")) {
            byte[] png = solidPng(value.getAsString().hashCode());
            s.route("GET", value.getAsString(), r -> new StandInServer.Bytes("image/png", png));
        }
    }

    /** A copy of [value] whose picture paths (static/...png) are URLs under [base]. */
    static JsonElement pictureUrls(JsonElement value, String base) {
        if (value.isJsonObject()) {
            JsonObject copy = new JsonObject();
            value.getAsJsonObject().entrySet().forEach(e -> copy.add(e.getKey(), pictureUrls(e.getValue(), base)));
            return copy;
        }
        if (value.isJsonArray()) {
            JsonArray copy = new JsonArray();
            value.getAsJsonArray().forEach(e -> copy.add(pictureUrls(e, base)));
            return copy;
        }
        boolean picture = value.isJsonPrimitive() && value.getAsString().startsWith("static/") && value.getAsString().endsWith(".png");
        return picture ? new JsonPrimitive(base + value.getAsString()) : value;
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

    /** The part named "file" of a multipart body, its header and boundary lines cut off. */
    private static byte[] filePart(StandInServer.Request r) {
        String body = new String(r.raw, StandardCharsets.ISO_8859_1);
        String boundary = "--" + r.header("Content-Type").replaceFirst(".*boundary=", "");
        int part = body.indexOf("name=\"file\"");
        if (part < 0) throw new StandInServer.ApiError(400, "no file");
        int start = body.indexOf("\r\n\r\n", part) + 4;
        int end = body.indexOf("\r\n" + boundary, start);
        return body.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String fileName(StandInServer.Request r) {
        String body = new String(r.raw, StandardCharsets.ISO_8859_1);
        int at = body.indexOf("filename=\"");
        return at < 0 ? "file" : body.substring(at + 10, body.indexOf('"', at + 10)).replaceAll("[^\\w.-]", "_");
    }
}
