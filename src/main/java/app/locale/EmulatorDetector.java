/*
 * Reads four Build strings and returns 1 as soon as any one of them matches an emulator pattern,
 * else 0.
 */
package app.locale;

import android.os.Build;

/**
 * Tells an emulator from a device by the build's fingerprint, model, product and hardware names.
 */
public abstract class EmulatorDetector {

    /** Returns 1 on an emulator, 0 else. */
    public static int detect() {
        String fingerprint = Build.FINGERPRINT;
        String model = Build.MODEL;
        String product = Build.PRODUCT;
        String hardware = Build.HARDWARE;
        // The checks mix prefix, substring and exact matches. For example, the hardware name must
        // equal goldfish or ranchu exactly but only needs to contain vbox86, and a product such as
        // sdk_x86 matches through the contains check.
        boolean emulator = fingerprint.startsWith("generic") || fingerprint.startsWith("unknown")
                || fingerprint.contains("emulator")
                || model.contains("google_sdk") || model.contains("Emulator")
                || model.contains("Android SDK built for")
                || product.contains("sdk") || product.contains("emulator") || product.contains("vbox86p")
                || hardware.equals("goldfish") || hardware.equals("ranchu") || hardware.contains("vbox86");
        return emulator ? 1 : 0;
    }
}
