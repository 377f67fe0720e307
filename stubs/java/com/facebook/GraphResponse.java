package com.facebook;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's Graph response: either a JSON body (object or array) or an
 * error.
 */
public final class GraphResponse {
    private final Object body;
    private final FacebookRequestError error;

    GraphResponse(Object body, FacebookRequestError error) {
        this.body = body;
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }

    public JSONObject getJSONObject() {
        return body instanceof JSONObject ? (JSONObject) body : null;
    }

    public JSONArray getJSONArray() {
        return body instanceof JSONArray ? (JSONArray) body : null;
    }

    @Override
    public String toString() {
        return "{Response: " + (error != null ? error : body) + "}";
    }
}
