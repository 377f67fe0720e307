package net.garrimex.ui.listener;

import android.os.Bundle;

/**
 * Stand-in for the GarriMex support SDK: the SDK's host activity moving between FAQ screens.
 */
public interface FaqFlowListener {
    /** Opens the FAQ named by the bundle's "faq_main_id". */
    void onIntentToQuestionContent(Bundle bundle, boolean addToBackStack);
}
