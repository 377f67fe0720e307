package net.garrimex.data.logic.cs;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.io.IOException;

import net.garrimex.common.API;
import net.garrimex.common.Const;
import net.garrimex.common.UserProfile;
import net.garrimex.core.net.http.GarriMexRequest;
import net.garrimex.core.net.json.JsonHelper;
import net.garrimex.ui.listener.OnMessageCountArrivedCallback;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Stand-in for the GarriMex support SDK: the player's ticket state, kept current by polling the
 * server's unread count ({"count": n, "ticket_active": bool}) every POLL_INTERVAL_MS.
 */
public class TicketStatusTracker {

    private static final long POLL_INTERVAL_MS = 60_000L;

    public static volatile boolean isTicketActive = false;
    public static volatile boolean hasUnreadMsg = false;

    private static Handler sHandler;
    private static OnMessageCountArrivedCallback sCallback;
    private static final Runnable POLL = new Runnable() {
        @Override
        public void run() {
            poll();
        }
    };

    /** Polls at once and then periodically; the callback gets each count on the main thread. */
    public static synchronized void startPolling(OnMessageCountArrivedCallback callback) {
        if (null == sHandler) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        sCallback = callback;
        sHandler.removeCallbacks(POLL);
        sHandler.post(POLL);
    }

    private static void poll() {
        String url = Uri.parse(API.getUrl(API.UNREAD)).buildUpon()
                .appendQueryParameter("appId", Const.APP_ID)
                .appendQueryParameter("userId", UserProfile.USER_ID)
                .build().toString();
        GarriMexRequest.getInstance().requestGetRaw(url, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                sHandler.postDelayed(POLL, POLL_INTERVAL_MS);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try {
                    if (response.isSuccessful() && null != response.body()) {
                        JSONObject json = JsonHelper.getJsonObject(response.body().string());
                        final int count = json.optInt("count", 0);
                        hasUnreadMsg = count > 0;
                        isTicketActive = json.optBoolean("ticket_active", false);
                        sHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                sCallback.onMessageCountArrived(count);
                            }
                        });
                    }
                } catch (IOException ignored) {
                } finally {
                    response.close();
                    sHandler.postDelayed(POLL, POLL_INTERVAL_MS);
                }
            }
        });
    }
}
