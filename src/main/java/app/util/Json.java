/*
 * Shares one Gson instance for every conversion and wraps Gson's parse failures in the unchecked
 * JsonException, so callers catch a single type.
 */
package app.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON conversion over Gson, with the field names as JSON names. A body that does not parse into
 * the requested class is reported as JsonException.
 */
public final class Json {

    /**
     * Gson instances are thread-safe, so this one static instance serves every caller.
     */
    private static final Gson gson = new Gson();

    private Json() {
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            // Malformed text or a type mismatch throws JsonParseException or a subclass of it,
            // which is rewrapped below. A null json string gives null.
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            throw new JsonException(e);
        }
    }
}
