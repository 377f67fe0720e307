package net.garrimex.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

import net.garrimex.common.CustomConfig;

/**
 * Stand-in for the GarriMex support SDK: a button in the configured text colour.
 */
public class GarriMexButton extends Button {

    public GarriMexButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAllCaps(false);
        setTextColor(Color.parseColor(CustomConfig.CommonSetting.textColor));
    }
}
