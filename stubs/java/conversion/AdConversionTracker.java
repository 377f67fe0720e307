package conversion;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad conversion tracking SDK: there is no conversion server here, so each report
 * is only logged (tag "AdConversionTracker").
 */
public class AdConversionTracker {

    public static void report(Context context, String conversionId, String label, String value, boolean isRepeatable) {
        Log.d("AdConversionTracker", "report " + conversionId + " " + label + " " + value + " " + isRepeatable);
    }
}
