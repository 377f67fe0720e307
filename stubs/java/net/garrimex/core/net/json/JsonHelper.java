package net.garrimex.core.net.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the GarriMex support SDK: org.json helpers that never return null and never throw.
 */
public class JsonHelper {

    public static JSONObject getJsonObject() {
        return new JSONObject();
    }

    /** The parsed object, or an empty one for null or bad JSON. */
    public static JSONObject getJsonObject(String json) {
        if (null == json) {
            return new JSONObject();
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** The named member object, or an empty one when it is missing or no object. */
    public static JSONObject getJsonObject(JSONObject json, String key) {
        JSONObject value = json.optJSONObject(key);
        return null != value ? value : new JSONObject();
    }

    public static String optString(JSONObject json, String key) {
        return json.optString(key, "");
    }

    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
    }
}
