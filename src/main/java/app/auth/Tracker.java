/*
 * Static event-tracking entry points; as shown, each method does nothing and isEnabled always
 * returns false.
 */
package app.auth;

public abstract class Tracker {

    public static void reset() {}

    public static boolean isEnabled() {
        return false;
    }

    public static void setEnabled(boolean value) {}

    public static void trackEvent(String category, String action, String name) {}
}
