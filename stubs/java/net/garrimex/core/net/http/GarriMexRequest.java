package net.garrimex.core.net.http;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import net.garrimex.common.API;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Stand-in for the GarriMex support SDK: asynchronous HTTP over okhttp. A URL starting with "/"
 * is a path on the support server (API.getUrl). Callbacks run on okhttp's threads.
 */
public class GarriMexRequest {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static volatile GarriMexRequest sInstance;

    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public static GarriMexRequest getInstance() {
        if (null == sInstance) {
            synchronized (GarriMexRequest.class) {
                if (null == sInstance) {
                    sInstance = new GarriMexRequest();
                }
            }
        }
        return sInstance;
    }

    /** Hands the raw response to the callback, which must close it. */
    public void requestGetRaw(String url, Callback callback) {
        mClient.newCall(new Request.Builder().url(API.getUrl(url)).build()).enqueue(callback);
    }

    /** Posts the JSON object; with a null callback the answer is dropped. */
    public void requestPostByJson(String url, JSONObject json, Callback callback) {
        Request request = new Request.Builder().url(API.getUrl(url))
                .post(RequestBody.create(json.toString(), JSON)).build();
        mClient.newCall(request).enqueue(null != callback ? callback : new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                response.close();
            }
        });
    }
}
