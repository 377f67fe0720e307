package net.garrimex.data.model.health;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the GarriMex support SDK: the health-check answer
 * {"maintenance": 0|1, "frequency": seconds, "text": {"language": "message", ...}}.
 */
public class HealthCheckConfig {

    private int maintenance;
    private int frequency;
    private final Map<String, String> text = new LinkedHashMap<>();

    /** null for null, empty or unparseable JSON. */
    public static HealthCheckConfig fromJson(String json) {
        if (null == json || json.isEmpty()) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            HealthCheckConfig config = new HealthCheckConfig();
            config.maintenance = object.optInt("maintenance", 0);
            config.frequency = object.optInt("frequency", 0);
            JSONObject textObject = object.optJSONObject("text");
            if (null != textObject) {
                for (Iterator<String> keys = textObject.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    config.text.put(key, textObject.optString(key, ""));
                }
            }
            return config;
        } catch (JSONException e) {
            return null;
        }
    }

    public String toJson() {
        try {
            return new JSONObject().put("maintenance", maintenance).put("frequency", frequency)
                    .put("text", new JSONObject(text)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isMaintaining() {
        return 1 == maintenance;
    }

    public int getMaintenance() {
        return maintenance;
    }

    /** Seconds until the next check; 0 when the server names none. */
    public int getFrequency() {
        return frequency;
    }

    public Map<String, String> getText() {
        return text;
    }
}
