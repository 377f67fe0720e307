package net.garrimex.data.logic.faq;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.IOException;

import net.garrimex.common.API;
import net.garrimex.common.Const;
import net.garrimex.core.net.http.GarriMexRequest;
import net.garrimex.core.net.json.JsonHelper;
import net.garrimex.data.localize.data.FaqHelper;
import net.garrimex.data.model.faq.FaqContentEntity;
import net.garrimex.data.track.event.EventTracker;
import net.garrimex.ui.faq.BaseFaqFragment;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Stand-in for the GarriMex support SDK: fetches FAQ answers from the server for a FAQ screen and
 * hands them back to it on the main thread.
 */
public class FaqPresenter {

    private final BaseFaqFragment<?> mView;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public FaqPresenter(BaseFaqFragment<?> view) {
        mView = view;
    }

    /** Calls the view's refreshQuestionContent with the answer, or with null when there is none. */
    public void goFetchQuestionContent(String sectionId, final String faqMainId, final String searchMatch) {
        Uri.Builder url = Uri.parse(API.getUrl(API.FAQ_CONTENT)).buildUpon()
                .appendQueryParameter("appId", Const.APP_ID)
                .appendQueryParameter("faqId", faqMainId)
                .appendQueryParameter("lang", Const.CORRECT_LANGUAGE);
        if (!TextUtils.isEmpty(sectionId)) {
            url.appendQueryParameter("sectionId", sectionId);
        }
        GarriMexRequest.getInstance().requestGetRaw(url.build().toString(), new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                deliver(null, faqMainId, searchMatch);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                FaqContentEntity entity = null;
                try {
                    if (response.isSuccessful() && null != response.body()) {
                        entity = new FaqContentEntity(JsonHelper.getJsonObject(response.body().string()));
                    }
                } catch (IOException ignored) {
                } finally {
                    response.close();
                }
                deliver(entity, faqMainId, searchMatch);
            }
        });
    }

    /** The screen was opened from a notification: tell the server. */
    public void prepareFAQNotification() {
        EventTracker.INSTANCE.log(204);
    }

    /** The rating footer is asked only while this version of the FAQ is not yet rated. */
    public boolean shouldShowQuestionFooter(String faqMainId, String lastUpdateTime) {
        return !FaqHelper.INSTANCE.isFaqEvaluated(faqMainId, lastUpdateTime);
    }

    private void deliver(final FaqContentEntity entity, final String faqMainId, final String searchMatch) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mView.isAdded()) {
                    mView.refreshQuestionContent(entity, faqMainId, searchMatch);
                }
            }
        });
    }
}
