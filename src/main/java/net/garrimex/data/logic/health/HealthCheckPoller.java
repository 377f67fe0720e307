/*
 * Polls a health-check URL on a dedicated handler thread and publishes each parsed reply to
 * MaintenanceState. start sets the URL and interval and posts an immediate MSG_CHECK.
 * handleMessage issues one GET. Its callback either schedules the next check after the reply's
 * frequency plus up to 10% jitter, or counts a failure and retries with doubling backoff. Six
 * failures in a row stop polling, and the volatile mActive flag makes callbacks that arrive after
 * stop do nothing. The other entry points take the URL from server config, the SpUtil cache or the
 * default API path.
 */
package net.garrimex.data.logic.health;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.IOException;

import net.garrimex.common.API;
import net.garrimex.common.Const;
import net.garrimex.core.net.http.GarriMexRequest;
import net.garrimex.data.logic.maintenance.MaintenanceState;
import net.garrimex.data.model.health.HealthCheckConfig;
import net.garrimex.utils.TLog;

import okhttp3.Call;
import okhttp3.Response;

public class HealthCheckPoller extends Handler {

    private static final String TAG = "HealthCheckPoller";
    private static final int MSG_CHECK = 1;
    private static final int FALLBACK_FREQ_SECONDS = 300;
    /**
     * The count includes the first failed check, so failures 1 to 5 each schedule a retry and the
     * sixth ends polling.
     */
    private static final int MAX_CONSECUTIVE_FAILURES = 6;
    private static final double BACKOFF_FACTOR = 2.0;
    private static final int MAX_BACKOFF_SECONDS = 3600;

    private static volatile HealthCheckPoller sInstance;

    private volatile boolean mActive = false;
    private volatile String mUrl;
    private volatile int mFrequency; // 轮询间隔秒数
    private volatile int mConsecutiveFailures = 0;

    private HealthCheckPoller() {
        // Each instance starts its own HandlerThread, so handleMessage and the delayed checks run
        // off the main thread.
        super(createLooper());
    }

    private static Looper createLooper() {
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        return handlerThread.getLooper();
    }

    public static HealthCheckPoller getInstance() {
        if (null == sInstance) {
            synchronized (HealthCheckPoller.class) {
                if (null == sInstance) {
                    sInstance = new HealthCheckPoller();
                }
            }
        }
        return sInstance;
    }

    /**
     * Any pending check is replaced by an immediate one, so calling start again restarts the cycle
     * with the new URL and interval instead of adding a second loop. An empty URL leaves current
     * polling untouched.
     */
    public void start(String url, int frequency) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mUrl = url;
        mFrequency = resolveNextIntervalSeconds(frequency);
        mConsecutiveFailures = 0;
        mActive = true;
        removeMessages(MSG_CHECK);
        sendEmptyMessage(MSG_CHECK);// 立即执行一次
        TLog.d(TAG, "start polling, intervalSec=" + mFrequency);
    }

    public void stop() {
        mActive = false;
        // 清空整个 Handler 的消息队列，包括 MSG_CHECK 以及所有传入的 Runnable 回调。
        removeCallbacksAndMessages(null);
        TLog.d(TAG, "stop polling");
    }

    /**
     * Unlike stop, this also drops the maintenance flag, the text and the cached URL and config,
     * so a later startAfterInitFailure falls back to the default address.
     */
    public void stopAndClear() {
        stop();
        mConsecutiveFailures = 0;
        MaintenanceState.getInstance().clear();
    }

    /**
     * 初始化失败后，优先使用缓存的地址与频率兜底发起轮询，否则使用默认地址
     */
    public void startAfterInitFailure() {
        HealthCheckConfig cachedConfig = MaintenanceState.getInstance().getCachedConfig();
        String cachedUrl = MaintenanceState.getInstance().getCachedUrl();
        if (null != cachedConfig && !TextUtils.isEmpty(cachedUrl)) {
            start(cachedUrl, cachedConfig.getFrequency());
        } else {
            // Frequency 0 makes resolveNextIntervalSeconds pick Const.HEALTH_CHECK_INIT_FREQ, or
            // 300 s if that is not positive; HEALTH_STATUS_PATH may already have been replaced by
            // resolveHealthCheckUrl.
            start(API.REQUEST_SCHEME + API.HOST_URL + API.HEALTH_STATUS_PATH, 0);
        }
    }

    /**
     * 根据下发的 health_check 配置启动或停止轮询
     */
    public void applyInitHealthConfig(String healthCheckUrl, int frequencySeconds) {
        String resolved = resolveHealthCheckUrl(healthCheckUrl);
        if (null == resolved) {
            // sp 缓存可能有值，所以需要清除掉。
            stopAndClear();
            return;
        }
        start(resolved, frequencySeconds);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        // The URL is read once, so the address that is cached with a good result is the one that
        // was actually requested, even if start runs meanwhile.
        String url = mUrl;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        GarriMexRequest.getInstance().requestGetRaw(url, new okhttp3.Callback() {

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (!mActive){
                    return;
                }
                onHealthCheckFailure("onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // A reply that arrives after stop is discarded, and its response is closed to
                // release the connection.
                if (!mActive) {
                    response.close();
                    return;
                }

                try {
                    final int code = response.code();
                    final String body = (null != response.body()) ? response.body().string() : null;
                    // 1. http request successful
                    // 2. response json parsed successfully
                    HealthCheckConfig config = response.isSuccessful() ? HealthCheckConfig.fromJson(body) : null;
                    // A 2xx reply whose body is missing or fails to parse is treated like a
                    // network failure and enters backoff.
                    if (!response.isSuccessful() || null == config) {
                        String reason = (!response.isSuccessful()) ? ("httpCode=" + code) : "badJson/emptyBody";
                        TLog.d(TAG, "healthCheck code=" + code + " failure, reason=" + reason);
                        onHealthCheckFailure(reason);
                        return;
                    }
                    // consecutiveFailures == 0
                    // 本次成功请求后，会重置掉失败的次数
                    mConsecutiveFailures = 0;
                    // update
                    MaintenanceState.getInstance().update(config);
                    // The server's frequency becomes the base for both the regular interval and
                    // any later backoff; zero or negative falls back as in start.
                    mFrequency = resolveNextIntervalSeconds(config.getFrequency());

                    // cache config
                    MaintenanceState.getInstance().cacheConfig(url, config);

                    TLog.d(TAG, "healthCheck code=" + code + " maintenance=" + config.getMaintenance() + " next=" + mFrequency + "s");

                    scheduleNext(mFrequency);
                } catch (IOException e) {
                    TLog.d(TAG, "healthCheck read failed " + e.getMessage());
                    onHealthCheckFailure("readFailed: " + e.getMessage());
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Example: 60 gives 60, while 0 gives Const.HEALTH_CHECK_INIT_FREQ if positive, otherwise 300.
     */
    private static int resolveNextIntervalSeconds(int frequencySeconds) {
        if (frequencySeconds > 0) {
            return frequencySeconds;
        } else if (Const.HEALTH_CHECK_INIT_FREQ > 0) {
            return Const.HEALTH_CHECK_INIT_FREQ;
        } else {
            return FALLBACK_FREQ_SECONDS;
        }
    }

    /**
     * Returns null for blank input, a bare "/" or anything that is neither absolute http(s) nor
     * root-relative. A path such as "/status" also overwrites API.HEALTH_STATUS_PATH, which
     * startAfterInitFailure later builds its default URL from.
     */
    private static String resolveHealthCheckUrl(String raw) {
        String input = (null == raw) ? "" : raw.trim();
        if (TextUtils.isEmpty(input)) {
            return null;
        }
        if (input.startsWith("http://") || input.startsWith("https://")) {
            return input;
        }
        // 支持 health_check 以 "/" 开头的相对路径
        if (input.startsWith("/") && input.length() > 1) {
            // 同步更新路径常量
            API.HEALTH_STATUS_PATH = input;
            return API.REQUEST_SCHEME + API.HOST_URL + input;
        }
        return null;
    }

    private void scheduleNext(int frequencySeconds) {
        // 清空此 id（MSG_CHECK）类型的消息（可能会有多个）
        removeMessages(MSG_CHECK);
        // For 300 s the jitter is up to 30 s, giving a delay from 300000 ms to just under 330000
        // ms; the 1 s floor keeps a zero interval from firing immediately.
        int baseSeconds = Math.max(1, frequencySeconds);
        // 计算 jitter
        double jitterRatio = 0.1;
        double jitterSeconds = baseSeconds * jitterRatio;
        double jitter = Math.random() * jitterSeconds;
        long delayMs = (long) (baseSeconds * 1000L + jitter * 1000L);
        // 插入一条延时消息（当到指定时间时才会被发出）
        sendEmptyMessageDelayed(MSG_CHECK, delayMs);
    }

    private void onHealthCheckFailure(String reason) {
        if (!mActive){
            return;
        }
        int failures = mConsecutiveFailures + 1;
        mConsecutiveFailures = failures;
        if (failures >= MAX_CONSECUTIVE_FAILURES) {
            TLog.d(TAG, "healthCheck failure reached max consecutive failures=" + failures + ", terminate polling. reason=" + reason);
            stop();
            return;
        }
        int delaySeconds = computeBackoffSeconds(failures);
        TLog.d(TAG, "healthCheck failure consecutive=" + failures + ", backoffSeconds=" + delaySeconds + ". reason=" + reason);
        scheduleNext(delaySeconds);
    }

    private int computeBackoffSeconds(int consecutiveFailures) {
        // With mFrequency 300, failures 1 to 4 give 300, 600, 1200 and 2400 s; failure 5 computes
        // 4800 s, which is capped at 3600.
        int base = Math.max(1, mFrequency);
        double seconds = base * Math.pow(BACKOFF_FACTOR, (consecutiveFailures - 1));
        return (int) Math.min(MAX_BACKOFF_SECONDS, Math.max(1, Math.round(seconds)));
    }
}
