package net.garrimex.data.localize.data;

import net.garrimex.utils.SpUtil;

/**
 * Stand-in for the GarriMex support SDK: remembers which version (last update time) of each FAQ
 * the player has already rated, so the rating footer is not asked again until the FAQ changes.
 */
public enum FaqHelper {
    INSTANCE;

    private static final String KEY_PREFIX = "sp_faq_evaluated_";

    public void afterFaqEvaluated(String faqMainId, String lastUpdateTime) {
        SpUtil.getInstance().put(KEY_PREFIX + faqMainId, lastUpdateTime);
    }

    public boolean isFaqEvaluated(String faqMainId, String lastUpdateTime) {
        return SpUtil.getInstance().getString(KEY_PREFIX + faqMainId).equals(lastUpdateTime);
    }
}
