/*
 * RemoteCall that completes the task with the intent the GamesClient returns for the stored key
 * and two ints, passed as limit and then offset.
 */
package app.remote;

import com.google.android.gms.common.api.internal.RemoteCall;

import games.client.GamesClient;
import tasks.TaskCompletionSource;

final class QueryCall implements RemoteCall {

    private final String key;
    private final int limit;
    private final int offset;

    /**
     * StorageClient passes -1 for any int its caller leaves out. For example, lookup(k) builds
     * QueryCall(k, -1, -1).
     */
    QueryCall(String key, int limit, int offset) {
        this.key = key;
        this.limit = limit;
        this.offset = offset;
    }

    @Override
    public final void accept(Object o, Object taskSource) {
        String key = this.key;
        int limit = this.limit;
        int offset = this.offset;
        GamesClient client = (GamesClient) o;
        ((TaskCompletionSource) taskSource).setResult(client.getIntentForResult(key, limit, offset));
    }
}
