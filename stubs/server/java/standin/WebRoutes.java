package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the app's web pages load: the pages and documents of data.json "webFiles" (path -> content),
 * the file upload of the pages' JS APIs (kept while the server runs, served under upload/),
 * and the columns' popup ads ("columnPopups").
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
