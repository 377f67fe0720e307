package net.garrimex.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import net.garrimex.common.CustomConfig;
import net.garrimex.ui.listener.CustomerServiceEntrance;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

/**
 * Stand-in for the GarriMex support SDK: the "contact us" line under an answer. A tap opens
 * customer service through the host activity.
 */
public class GarriMexServiceEntrance extends TextView {

    public GarriMexServiceEntrance(final Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        String text = CustomConfig.HelpCenter.faqCSEntranceText;
        Styles.reRenderTextView(this, !TextUtils.isEmpty(text) ? text : ResResolver.getString("garrimex_more_help"));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof CustomerServiceEntrance) {
                    ((CustomerServiceEntrance) context).onIntentToCustomerService(new Bundle(), null, null);
                }
            }
        });
    }
}
