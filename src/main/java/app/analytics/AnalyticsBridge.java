/*
 * Wraps the H0_2 object given at construction and passes event and user-property calls straight to
 * it; setUserProperty always adds true as a fourth argument.
 */
package app.analytics;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.H0_2;

public class AnalyticsBridge {
    private final H0_2 measurement;

    public AnalyticsBridge(H0_2 measurement) {
            this.measurement = measurement;
    }

    public void logEvent(String eventName, String paramName, Bundle bundle) {
            measurement.y(eventName, paramName, bundle);
    }

    public void setUserProperty(String name, String key, Object value) {
            measurement.t(name, key, value, true);
    }
}
