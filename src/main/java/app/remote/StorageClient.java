/*
 * Storage client built on ApiClientBase. store sends the key and value as a write through a
 * WriteCall. Every lookup variant ends in lookupRange, which reads through a QueryCall.
 */
package app.remote;

import android.app.Activity;

import api.ClientApi;
import api.StorageApi;
import tasks.Task;

public final class StorageClient extends ApiClientBase implements StorageApi {

    public StorageClient(Activity context, ClientApi.Options options) {
        super(context, options);
    }

    @Override
    public final void store(String key, long data) {
        write(new WriteCall(key, data));
    }

    @Override
    public final Task lookup(String key) {
        // Passes -1 as the limit, and lookupWithLimit then adds -1 as the end. So lookup(k) reads
        // QueryCall(k, -1, -1).
        return lookupWithLimit(key, -1);
    }

    public final Task lookupWithLimit(String key, int limit) {
        return lookupRange(key, limit, -1);
    }

    public final Task lookupRange(String key, int start, int end) {
        return read(new QueryCall(key, start, end));
    }
}
