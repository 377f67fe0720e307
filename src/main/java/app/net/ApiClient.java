/*
 * Sends a JSON body by HTTP POST on a background pool and turns the outcome into an ApiResponse
 * for the caller. postAsync queues doPost on ThreadPools. doPost checks connectivity through
 * DeviceInfo, builds the request for the shared OkHttpClient from HttpClientHolder and enqueues
 * it, so the reply arrives on an OkHttp callback thread. Each outcome goes to an optional Handler
 * as a Message whose what is the request id, and to an optional ResultCallback with the same id.
 * Negative codes are made locally: -200 for no network, an I/O failure or a non-2xx status, -300
 * for a timeout seen by the callback, and -100 for JSON that cannot be parsed.
 */
package app.net;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Calendar;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import app.attribution.Web2AppSdk;
import app.util.Json;
import app.util.JsonException;

/**
 * Has only static members; being abstract, it cannot be instantiated.
 */
public abstract class ApiClient {

    /**
     * Returns at once, and doPost runs on the priority pool of ThreadPools with no Handler.
     * Results therefore reach only callback, on a pool or OkHttp thread rather than the main
     * thread.
     */
    public static void postAsync(final int requestId,
                                 final String url,
                                 final String json,
                                 final ResultCallback callback) {
        ThreadPools.execute(new Runnable() {
            public void run() {
                doPost(requestId, url, json, null, callback);
            }
        });
    }

    /**
     * Either receiver may be null, and a null one is skipped. Nothing is delivered in three cases:
     * the URL is rejected by Request.Builder, the reply body is empty, or the reply parses with
     * code 2000.
     */
    private static void doPost(final int requestId,
                               String url,
                               String json,
                               final Handler mHandler,
                               final ResultCallback callback) {
        // With no connected network the request is not sent; both receivers get -200 at once.
        if (!app.net.DeviceInfo.isNetworkAvailable()) {
            ApiResponse response = new ApiResponse();
            response.setCode(-200);
            response.setMessage("network unavailable");
            response.setDetail("network unavailable");
            if (mHandler != null) {
                mHandler.sendMessage(mHandler.obtainMessage(requestId, response));
            }
            if (callback != null) {
                callback.onResult(requestId, response);
            }
            return;
        }

        // The charset in the media type makes OkHttp encode the json string as UTF-8.
        RequestBody body =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Log.e("hm", url + " " + Calendar.getInstance().getTime().toString());

        Web2AppSdk.getInstance().userId += url + " " + Calendar.getInstance().getTime().toString() + "\n";

        Log.e("hm", json);
        Web2AppSdk.getInstance().userId += json + "\n";

        Call call;
        // Request.Builder.url throws IllegalArgumentException for a malformed or non-http(s) URL.
        // The method then prints the trace and returns, and neither receiver hears about it.
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            call = client().newCall(request);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return;
        }

        // Runs asynchronously on the OkHttp dispatcher. onFailure covers connection, timeout and
        // cancellation errors, and onResponse covers any reply that arrived, whatever its status.
        call.enqueue(new Callback() {
            // The Handler always gets -200 with the exception text as message. The callback gets
            // the text as detail, with -300 when the cause is a SocketTimeoutException, such as
            // hitting one of the 30-second limits set in HttpClientHolder.
            public void onFailure(Call call, IOException e) {
                Web2AppSdk.getInstance().userId += e.getMessage() + "\n";
                if (mHandler != null) {
                    Message msg = new Message();
                    msg.what = requestId;
                    ApiResponse response = new ApiResponse();
                    response.setCode(-200);
                    response.setMessage(e.toString());
                    msg.obj = response;
                    mHandler.sendMessage(msg);
                }
                
                if (callback != null) {
                    ApiResponse response = new ApiResponse();
                    if (e instanceof SocketTimeoutException) {
                        response.setCode(-300);
                        response.setDetail(e.toString());
                    } else {
                        response.setCode(-200);
                        response.setDetail(e.toString());
                    }
                    callback.onResult(requestId, response);
                }
            }

            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful means a status from 200 to 299, so a 404, for example, goes to the
                // else branch.
                if (response.isSuccessful()) {
                    // string() reads the whole body and closes it, so it can be read only once.
                    String json = response.body().string();
                    Log.e("hm", json);

                    Web2AppSdk.getInstance().userId += json + "\n";

                    // An empty body delivers nothing to either receiver.
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            ApiResponse resp = Json.fromJson(json, ApiResponse.class);
                            // Code 0 and every code other than 2000 are handled the same way, with
                            // the parsed object passed on unchanged; 2000 reaches neither
                            // receiver.
                            if (resp.getCode() == 0) {
                                if (mHandler != null) {
                                    Message msg = new Message();
                                    msg.what = requestId;
                                    msg.obj = resp;
                                    mHandler.sendMessage(msg);
                                }
                                if (callback != null) callback.onResult(requestId, resp);
                            } else if (resp.getCode() != 2000) {
                                if (mHandler != null) {
                                    Message msg = new Message();
                                    msg.what = requestId;
                                    msg.obj = resp;
                                    mHandler.sendMessage(msg);
                                }
                                if (callback != null) {
                                    callback.onResult(requestId, resp);
                                }
                            }
                        } catch (JsonException e) {
                            // JSON that does not map onto ApiResponse becomes code -100 with the
                            // exception text as detail, and each receiver gets its own object.
                            e.printStackTrace();
                            if (mHandler != null) {
                                Message msg = new Message();
                                ApiResponse resp = new ApiResponse();
                                resp.setCode(-100);
                                resp.setDetail(e.toString());
                                msg.what = requestId;
                                msg.obj = resp;
                                mHandler.sendMessage(msg);
                            }
                            if (callback != null) {
                                ApiResponse err = new ApiResponse();
                                err.setCode(-100);
                                err.setDetail(e.toString());
                                callback.onResult(requestId, err);
                            }
                        }
                    }
                } else {
                    // In this branch both receivers get -200 with the text of response.message() as
                    // message. The unread body is closed so the connection goes back to the pool.
                    response.close();
                    if (mHandler != null) {
                        Message msg = new Message();
                        msg.what = requestId;
                        ApiResponse resp = new ApiResponse();
                        resp.setCode(-200);
                        resp.setMessage(response.message());
                        msg.obj = resp;
                        mHandler.sendMessage(msg);
                    }
                    if (callback != null) {
                        ApiResponse resp = new ApiResponse();
                        resp.setCode(-200);
                        resp.setMessage(response.message());
                        callback.onResult(requestId, resp);
                    }
                }

            }
        });
    }

    /**
     * Every request shares this one client, so its timeouts and header interceptor apply to all
     * calls.
     */
    private static OkHttpClient client() {
        return HttpClientHolder.getClient();
    }


}
