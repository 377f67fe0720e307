package net.garrimex.ui.listener;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the GarriMex support SDK: opens the customer-service conversation; the SDK's host
 * activity implements it.
 */
public interface CustomerServiceEntrance {
    void onIntentToCustomerService(Bundle bundle, FaqFlowListener flowListener, Fragment from);
}
