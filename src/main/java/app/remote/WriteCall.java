/*
 * RemoteCall that sends the stored key and long value to the GamesClient through sendGameEvent,
 * with null as the third argument. It does not use the task source it receives.
 */
package app.remote;

import com.google.android.gms.common.api.internal.RemoteCall;

import games.client.GamesClient;

final class WriteCall implements RemoteCall {

    private final String key;
    private final long value;

    WriteCall(String key, long value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final void accept(Object o, Object taskSource) {
        String key = this.key;
        long value = this.value;
        GamesClient client = (GamesClient) o;
        client.sendGameEvent(key, value, null);
    }
}
