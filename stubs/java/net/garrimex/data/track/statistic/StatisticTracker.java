package net.garrimex.data.track.statistic;

import net.garrimex.common.API;
import net.garrimex.common.Const;
import net.garrimex.common.UserProfile;
import net.garrimex.core.net.http.GarriMexRequest;
import net.garrimex.core.net.json.JsonHelper;

import org.json.JSONObject;

/**
 * Stand-in for the GarriMex support SDK: sends the player's FAQ ratings and suggestions to the
 * server, fire-and-forget.
 */
public class StatisticTracker {

    private static final StatisticTracker INSTANCE = new StatisticTracker();

    public static StatisticTracker getInstance() {
        return INSTANCE;
    }

    public void markedHelpful(String faqMainId, String faqContentId, String title) {
        send("helpful", faqMainId, faqContentId, title, "");
    }

    public void markedUnhelpful(String faqMainId, String faqContentId, String title) {
        send("unhelpful", faqMainId, faqContentId, title, "");
    }

    public void submitSuggestion(String faqMainId, String faqContentId, String title, String feedback) {
        send("suggestion", faqMainId, faqContentId, title, feedback);
    }

    private void send(String type, String faqMainId, String faqContentId, String title, String feedback) {
        JSONObject params = JsonHelper.getJsonObject();
        JsonHelper.put(params, "appId", Const.APP_ID);
        JsonHelper.put(params, "userId", UserProfile.USER_ID);
        JsonHelper.put(params, "language", Const.CORRECT_LANGUAGE);
        JsonHelper.put(params, "type", type);
        JsonHelper.put(params, "faqMainId", faqMainId);
        JsonHelper.put(params, "faqContentId", faqContentId);
        JsonHelper.put(params, "title", title);
        JsonHelper.put(params, "feedback", feedback);
        GarriMexRequest.getInstance().requestPostByJson(API.FAQ_STATISTIC, params, null);
    }
}
