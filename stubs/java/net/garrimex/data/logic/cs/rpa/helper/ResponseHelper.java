package net.garrimex.data.logic.cs.rpa.helper;

import net.garrimex.common.Const;
import net.garrimex.common.UserProfile;
import net.garrimex.core.net.json.JsonHelper;

import org.json.JSONObject;

/**
 * Stand-in for the GarriMex support SDK: what the SDK tells the server about the player when it
 * logs in (before a form opens, and when the push token changes).
 */
public class ResponseHelper {

    public static JSONObject getLoginParams() {
        JSONObject params = JsonHelper.getJsonObject();
        JsonHelper.put(params, "appId", Const.APP_ID);
        JsonHelper.put(params, "userId", UserProfile.USER_ID);
        JsonHelper.put(params, "userName", UserProfile.USER_NAME);
        JsonHelper.put(params, "userTags", UserProfile.USER_TAGS);
        JsonHelper.put(params, "customData", UserProfile.CUSTOM_DATA);
        JsonHelper.put(params, "language", Const.CORRECT_LANGUAGE);
        JsonHelper.put(params, "pushToken", UserProfile.PUSH_TOKEN);
        JsonHelper.put(params, "pushPlatform", UserProfile.PUSH_PLATFORM);
        return params;
    }
}
