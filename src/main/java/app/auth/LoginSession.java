/*
 * Static login entry points for the app; as shown, every method has an empty body and Logged
 * always returns false.
 */
package app.auth;

import android.content.Intent;

public abstract class LoginSession {

    public static void init() {}

    public static void Login(boolean collapsed) {}

    public static void Logout() {}

    public static boolean Logged() {
        return false;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {}

}
