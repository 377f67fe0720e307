/*
 * Stateless RemoteCall shared through a single instance. It completes the task with the start
 * intent returned by the GamesClient it is given.
 */
package app.remote;

import com.google.android.gms.common.api.internal.RemoteCall;

import games.client.GamesClient;
import tasks.TaskCompletionSource;

final class FetchAllCall implements RemoteCall {

    static final RemoteCall instance = new FetchAllCall();

    /**
     * The constructor is private, so callers use the shared instance.
     */
    private FetchAllCall() {
    }

    @Override
    public final void accept(Object o, Object taskSource) {
        GamesClient client = (GamesClient) o;
        ((TaskCompletionSource) taskSource).setResult(client.getStartIntent());
    }
}
