package net.garrimex.ui.wrapper;

import net.garrimex.data.model.faq.FaqListEntity;

/**
 * Stand-in for the GarriMex support SDK: hears which FAQ of a list the player picked.
 */
public abstract class FaqSelectedListenerWrapper {

    public abstract void onIntentToQuestionContent(FaqListEntity faqListEntity);
}
