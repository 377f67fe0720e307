package net.garrimex.ui.listener;

/**
 * Stand-in for the GarriMex support SDK: receives the unread message count on the main thread.
 */
public interface OnMessageCountArrivedCallback {
    void onMessageCountArrived(int count);
}
