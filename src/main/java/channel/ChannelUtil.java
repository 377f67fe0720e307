/*
 * Picks the distribution channel from PlatformSdk flags and keeps a static checked flag.
 */
package channel;

import platform.PlatformSdk;

public abstract class ChannelUtil {

    private static boolean checked;
    public static boolean isChecked(){
        return checked;
    }

    public static void setChecked(boolean check) {
        checked = check;
    }

    /**
     * The Huawei check wins when both flags are true. Since PlatformSdk returns false for both,
     * the result is GooglePlay, and Other is never chosen.
     */
    public static Channel getChannel() {
        Channel channel = Channel.GooglePlay;
        if (PlatformSdk.isHuaweiChannel()) {
            channel = Channel.Huawei;
        } else if (PlatformSdk.isAlipayChannel()) {
            channel = Channel.Alipay;
        }

        return channel;
    }

}
