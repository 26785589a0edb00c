package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.StreamSupport;

/** Helpers over the seed data that every area's routes use. */
public final class Data {
    private Data() {
    }

    /** The first object of the array whose field equals value. */
    public static Optional<JsonObject> find(JsonArray array, String field, String value) {
        return filter(array, o -> o.has(field) && o.get(field).getAsString().equals(value)).stream().findFirst();
    }

    public static boolean contains(JsonArray array, String value) {
        return array != null && StreamSupport.stream(array.spliterator(), false).anyMatch(e -> e.getAsString().equals(value));
    }

    public static List<JsonObject> filter(JsonArray array, Predicate<JsonObject> predicate) {
        if (array == null) return List.of();
        return StreamSupport.stream(array.spliterator(), false)
                .map(JsonElement::getAsJsonObject).filter(predicate).toList();
    }

    /** The object without the named fields (e.g. a user without its password). */
    public static JsonObject without(JsonObject object, String... fields) {
        JsonObject copy = object.deepCopy();
        for (String field : fields) copy.remove(field);
        return copy;
    }

    /**
     * The page that a paged body (the app's PagedCreator: current from 1, size) asks of all:
     * {"current", "size", "total", "pages", "records"}.
     */
    public static JsonObject page(StandInServer.Request r, List<JsonObject> all) {
        int current = Integer.parseInt(r.param("current"));
        int size = Integer.parseInt(r.param("size"));
        JsonArray records = new JsonArray();
        all.stream().skip((long) (current - 1) * size).limit(size).forEach(records::add);
        JsonObject page = new JsonObject();
        page.addProperty("current", current);
        page.addProperty("size", size);
        page.addProperty("total", all.size());
        page.addProperty("pages", (all.size() + size - 1) / size);
        page.add("records", records);
        return page;
    }
}
