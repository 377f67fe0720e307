/*
 * RemoteCall that asks a GamesClient to register a null listener under the stored key. It does not
 * use the task source it receives.
 */
package app.remote;

import com.google.android.gms.common.api.internal.RemoteCall;

import games.client.GamesClient;

final class ClearCall implements RemoteCall {

    private final String key;

    ClearCall(String key) {
        this.key = key;
    }

    @Override
    public final void accept(Object o, Object taskSource) {
        String key = this.key;
        GamesClient client = (GamesClient) o;
        client.registerListener(null, key);
    }
}
