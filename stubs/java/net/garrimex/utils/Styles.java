package net.garrimex.utils;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import net.garrimex.common.CustomConfig;

/**
 * Stand-in for the GarriMex support SDK: applies the configured colours to views.
 */
public class Styles {

    /** A "#RRGGBB" colour with alpha 0..1 as an ARGB int. */
    public static int getColorWithAlpha(String color, float alpha) {
        int c = Color.parseColor(color);
        return Color.argb(Math.round(alpha * 255), Color.red(c), Color.green(c), Color.blue(c));
    }

    public static int[] getColorRGB(String color) {
        int c = Color.parseColor(color);
        return new int[]{Color.red(c), Color.green(c), Color.blue(c)};
    }

    public static void reRenderImageView(ImageView view, String drawableName) {
        reRenderImageView(view, drawableName, false);
    }

    /** Sets the named drawable; with tintWithTextColor it takes the configured text colour. */
    public static void reRenderImageView(ImageView view, String drawableName, boolean tintWithTextColor) {
        view.setImageResource(ResResolver.getDrawableId(drawableName));
        if (tintWithTextColor) {
            view.setColorFilter(Color.parseColor(CustomConfig.CommonSetting.textColor));
        }
    }

    public static void reRenderTextView(TextView view, String text) {
        view.setText(text);
        view.setTextColor(Color.parseColor(CustomConfig.CommonSetting.textColor));
    }
}
