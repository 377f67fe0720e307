package net.garrimex.data.event;

import android.os.Bundle;

/**
 * Stand-in for the GarriMex support SDK: asks the SDK's host activity to open another page. Type
 * 1009 opens the form page at the bundle's "intent_url".
 */
public class PageHoppingEvent {

    private final int type;
    private final Bundle bundle;

    public PageHoppingEvent(int type, Bundle bundle) {
        this.type = type;
        this.bundle = bundle;
    }

    public int getType() {
        return type;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
