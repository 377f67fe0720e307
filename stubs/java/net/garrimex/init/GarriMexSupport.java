package net.garrimex.init;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.Locale;

import net.garrimex.common.API;
import net.garrimex.common.Const;
import net.garrimex.common.CustomConfig;
import net.garrimex.common.UserProfile;
import net.garrimex.config.ApiConfig;
import net.garrimex.config.UserConfig;
import net.garrimex.config.enums.PushPlatform;
import net.garrimex.config.enums.ShowConversationMoment;
import net.garrimex.core.net.http.GarriMexRequest;
import net.garrimex.core.net.json.JsonHelper;
import net.garrimex.data.logic.cs.TicketStatusTracker;
import net.garrimex.data.logic.cs.rpa.helper.ResponseHelper;
import net.garrimex.data.logic.health.HealthCheckPoller;
import net.garrimex.data.model.rpa.msg.bot.FormUrl;
import net.garrimex.ui.GarriMexActivity;
import net.garrimex.ui.listener.OnMessageCountArrivedCallback;
import net.garrimex.ui.webkit.GarriMexWebFragment;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.SpUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the GarriMex support SDK: its entry API. init() points the SDK at the support
 * server (host[:port]) and asks its init config:
 * {"health_check": {"url", "frequency"}, "init_setting": {...}, "help_center": {...}}.
 */
public class GarriMexSupport {

    private static Context sContext;

    public static void init(Context context, String host) {
        sContext = context.getApplicationContext();
        SpUtil.init(sContext);
        ResResolver.init(sContext);
        API.HOST_URL = host;
        Const.APP_ID = sContext.getPackageName();
        String url = Uri.parse(API.getUrl(API.INIT)).buildUpon()
                .appendQueryParameter("appId", Const.APP_ID).build().toString();
        GarriMexRequest.getInstance().requestGetRaw(url, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                HealthCheckPoller.getInstance().startAfterInitFailure();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try {
                    if (!response.isSuccessful() || null == response.body()) {
                        HealthCheckPoller.getInstance().startAfterInitFailure();
                        return;
                    }
                    applyInitConfig(new JSONObject(response.body().string()));
                } catch (IOException | JSONException e) {
                    HealthCheckPoller.getInstance().startAfterInitFailure();
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void applyInitConfig(JSONObject config) {
        JSONObject setting = JsonHelper.getJsonObject(config, "init_setting");
        CustomConfig.InitSetting.isEvaluationForAnswerPageEnable = setting.optBoolean("evaluation_enable");
        CustomConfig.InitSetting.isFaqUnhelpfulFeedbackEnable = setting.optBoolean("unhelpful_feedback_enable");
        CustomConfig.InitSetting.commonPositiveFeedbackHint = JsonHelper.optString(setting, "positive_feedback_hint");
        CustomConfig.InitSetting.commonNegativeFeedbackHint = JsonHelper.optString(setting, "negative_feedback_hint");
        JSONObject helpCenter = JsonHelper.getJsonObject(config, "help_center");
        CustomConfig.HelpCenter.faqCSEntranceText = JsonHelper.optString(helpCenter, "cs_entrance_text");
        CustomConfig.HelpCenter.faqSearchHint = JsonHelper.optString(helpCenter, "search_hint");
        JSONObject healthCheck = JsonHelper.getJsonObject(config, "health_check");
        Const.HEALTH_CHECK_INIT_FREQ = healthCheck.optInt("frequency", 0);
        HealthCheckPoller.getInstance().applyInitHealthConfig(JsonHelper.optString(healthCheck, "url"), Const.HEALTH_CHECK_INIT_FREQ);
    }

    /** Keeps the game's language as given and a normalised form for the server ("zh_Hans" gives "zh-hans"). */
    public static void updateSDKLanguage(String language) {
        Const.ORIGINAL_LANGUAGE = language;
        Const.CORRECT_LANGUAGE = language.trim().replace('_', '-').toLowerCase(Locale.ROOT);
    }

    public static void updateUserInfo(UserConfig config) {
        UserProfile.USER_ID = config.getUserId();
        UserProfile.USER_NAME = config.getUserName();
        UserProfile.USER_TAGS = config.getUserTags();
        UserProfile.CUSTOM_DATA = config.getCustomData();
    }

    /** Opens the help centre page of the config's entrance. */
    public static void show(ApiConfig config) {
        Bundle bundle = new Bundle();
        bundle.putString(GarriMexWebFragment.KEY_URL, FormUrl.getFormattedFormUrl(
                API.HELP_CENTER + "?entrance=" + Uri.encode(config.getEntranceId())));
        GarriMexActivity.start(sContext, bundle);
    }

    /** Opens one FAQ; the moment says where the customer-service entrance may appear. */
    public static void showSingleFAQ(String faqId, ShowConversationMoment moment) {
        Bundle bundle = new Bundle();
        bundle.putString("faq_main_id", faqId);
        bundle.putString("faq_support_moment", moment.getCode());
        GarriMexActivity.start(sContext, bundle);
    }

    public static void startUnreadMessageCountPolling(OnMessageCountArrivedCallback callback) {
        TicketStatusTracker.startPolling(callback);
    }

    /** Keeps the token and tells the server, fire-and-forget. */
    public static void setPushTokenAndPlatform(String token, PushPlatform platform) {
        UserProfile.PUSH_TOKEN = token;
        UserProfile.PUSH_PLATFORM = platform.name();
        GarriMexRequest.getInstance().requestPostByJson(API.LOGIN, ResponseHelper.getLoginParams(), null);
    }
}
