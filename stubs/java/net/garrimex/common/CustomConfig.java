package net.garrimex.common;

/**
 * Stand-in for the GarriMex support SDK: look and behaviour settings. CommonSetting keeps its
 * defaults; InitSetting and HelpCenter are filled from the server's init config.
 */
public class CustomConfig {

    public static class CommonSetting {
        public static String upperBackgroundColor = "#FFFFFF";
        /** 0 (transparent) to 1 (opaque). */
        public static float upperBackgroundAlpha = 1f;
        public static String textColor = "#333333";
        /** Multiplies the font sizes of FAQ content. */
        public static float scaleFactor = 1f;
    }

    public static class InitSetting {
        public static boolean isEvaluationForAnswerPageEnable = false;
        public static boolean isFaqUnhelpfulFeedbackEnable = false;
        public static String commonPositiveFeedbackHint = "";
        public static String commonNegativeFeedbackHint = "";
    }

    public static class HelpCenter {
        public static String faqCSEntranceText = "";
        public static String faqSearchHint = "";
    }
}
