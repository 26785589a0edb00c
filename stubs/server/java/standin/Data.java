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
     * One page of items, as {listKey: [...], current, size, total, pages}; current counts from 1
     * (values below 1 ask for the first page) and size defaults to 10.
     */
    public static JsonObject page(List<? extends JsonElement> items, StandInServer.Request request, String listKey) {
        int current = Math.max(1, intParam(request, "current", 1));
        int size = Math.max(1, intParam(request, "size", 10));
        JsonArray list = new JsonArray();
        items.stream().skip((long) (current - 1) * size).limit(size).forEach(list::add);
        JsonObject page = new JsonObject();
        page.add(listKey, list);
        page.addProperty("current", current);
        page.addProperty("size", size);
        page.addProperty("total", items.size());
        page.addProperty("pages", (items.size() + size - 1) / size);
        return page;
    }

    private static int intParam(StandInServer.Request request, String name, int fallback) {
        String value = request.param(name);
        return value == null || value.isEmpty() ? fallback : (int) Double.parseDouble(value);
    }
}
