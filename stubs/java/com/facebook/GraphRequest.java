package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONTokener;

/**
 * Stand-in for the Facebook SDK's Graph API request. No request leaves the device: a request ends
 * in an error response, unless it carries an access token and a caller (a test) has handed in an
 * answer for its graph path with setAnswer. The callback runs on the main thread.
 */
public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private static final Map<String, String> answers = new HashMap<>();

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;

    /**
     * The parameters and HTTP method are ignored, unlike the SDK, which sends them; only the
     * access token and graph path choose the response.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    /** The JSON body that requests for graphPath answer with; null takes it back. */
    public static void setAnswer(String graphPath, String json) {
        if (json == null) {
            answers.remove(graphPath);
        } else {
            answers.put(graphPath, json);
        }
    }

    public void executeAsync() {
        final GraphResponse response = execute();
        // A null callback fails here when the posted Runnable runs, whereas the SDK accepts a
        // request with no callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onCompleted(response);
            }
        });
    }

    private GraphResponse execute() {
        if (accessToken == null) {
            return new GraphResponse(null, new FacebookRequestError("An active access token must be used to query " + graphPath));
        }
        String answer = answers.get(graphPath);
        if (answer == null) {
            return new GraphResponse(null, new FacebookRequestError("No Graph API server to answer " + graphPath));
        }
        try {
            return new GraphResponse(new JSONTokener(answer).nextValue(), null);
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(e.getMessage()));
        }
    }
}
