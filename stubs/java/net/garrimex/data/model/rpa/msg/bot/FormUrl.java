package net.garrimex.data.model.rpa.msg.bot;

import android.net.Uri;

import net.garrimex.common.API;
import net.garrimex.common.Const;
import net.garrimex.common.UserProfile;

/**
 * Stand-in for the GarriMex support SDK: the address an SDK web page (a form, the help centre, the
 * conversation) opens: on the support host when it is a path, with the app, user and language
 * added as query parameters.
 */
public class FormUrl {

    public static String getFormattedFormUrl(String formUrl) {
        return Uri.parse(API.getUrl(formUrl)).buildUpon()
                .appendQueryParameter("appId", Const.APP_ID)
                .appendQueryParameter("userId", UserProfile.USER_ID)
                .appendQueryParameter("lang", Const.CORRECT_LANGUAGE)
                .build().toString();
    }
}
