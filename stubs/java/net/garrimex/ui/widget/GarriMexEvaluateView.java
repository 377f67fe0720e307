package net.garrimex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.garrimex.common.CustomConfig;
import net.garrimex.data.track.statistic.StatisticTracker;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

/**
 * Stand-in for the GarriMex support SDK: the "was this helpful?" footer of an answer. State 1 asks
 * with yes/no buttons, state 2 hides it. A choice is sent to the server, the buttons give way to
 * the configured feedback hint, and the callback hears true for helpful, false for not.
 */
public class GarriMexEvaluateView extends LinearLayout {

    public interface OnGarriMexEvaluateViewCallback {
        void onEvaluated(boolean helpful);
    }

    private final TextView mQuestion;
    private final LinearLayout mButtons;
    private String mFaqTitle;
    private String mFaqMainId;
    private String mFaqContentId;
    private OnGarriMexEvaluateViewCallback mCallback;

    public GarriMexEvaluateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        mQuestion = new TextView(context);
        addView(mQuestion);
        mButtons = new LinearLayout(context);
        mButtons.addView(newChoice("garrimex_yes", true));
        mButtons.addView(newChoice("garrimex_no", false));
        addView(mButtons);
    }

    public void setFaqData(String faqTitle, String faqMainId, String faqContentId) {
        mFaqTitle = faqTitle;
        mFaqMainId = faqMainId;
        mFaqContentId = faqContentId;
    }

    public void setEvaluateState(int state) {
        if (1 == state) {
            Styles.reRenderTextView(mQuestion, ResResolver.getString("garrimex_helpful_article"));
            mButtons.setVisibility(VISIBLE);
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    public void setOnGarriMexEvaluateViewCallback(OnGarriMexEvaluateViewCallback callback) {
        mCallback = callback;
    }

    private Button newChoice(String textName, final boolean helpful) {
        Button button = new Button(getContext());
        button.setText(ResResolver.getString(textName));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (helpful) {
                    StatisticTracker.getInstance().markedHelpful(mFaqMainId, mFaqContentId, mFaqTitle);
                } else {
                    StatisticTracker.getInstance().markedUnhelpful(mFaqMainId, mFaqContentId, mFaqTitle);
                }
                mButtons.setVisibility(GONE);
                Styles.reRenderTextView(mQuestion, helpful ? CustomConfig.InitSetting.commonPositiveFeedbackHint
                        : CustomConfig.InitSetting.commonNegativeFeedbackHint);
                if (null != mCallback) {
                    mCallback.onEvaluated(helpful);
                }
            }
        });
        return button;
    }
}
