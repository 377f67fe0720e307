package net.garrimex.data.track.event;

import net.garrimex.common.API;
import net.garrimex.common.Const;
import net.garrimex.common.UserProfile;
import net.garrimex.core.net.http.GarriMexRequest;
import net.garrimex.core.net.json.JsonHelper;

import org.json.JSONObject;

/**
 * Stand-in for the GarriMex support SDK: reports numbered SDK events (e.g. 205 leaving a FAQ) to
 * the server, fire-and-forget.
 */
public enum EventTracker {
    INSTANCE;

    public void log(int event) {
        JSONObject params = JsonHelper.getJsonObject();
        JsonHelper.put(params, "appId", Const.APP_ID);
        JsonHelper.put(params, "userId", UserProfile.USER_ID);
        JsonHelper.put(params, "event", event);
        JsonHelper.put(params, "time", System.currentTimeMillis());
        GarriMexRequest.getInstance().requestPostByJson(API.EVENT, params, null);
    }
}
