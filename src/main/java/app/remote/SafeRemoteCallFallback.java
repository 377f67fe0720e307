/*
 * Applies the same guard as SafeRemoteCall and is used by TaskApiCalls. A RemoteException or
 * SecurityException from the wrapped call becomes the task's exception.
 */
package app.remote;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;

import games.client.GamesClient;
import tasks.TaskCompletionSource;

final class SafeRemoteCallFallback implements RemoteCall {

    private final RemoteCall delegate;

    SafeRemoteCallFallback(RemoteCall delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void accept(Object client, Object taskSource) {
        try {
            // Other runtime exceptions pass through unchanged to whoever calls accept.
            delegate.accept((GamesClient) client, (TaskCompletionSource) taskSource);
        } catch (RemoteException | SecurityException ignored) {
            ((TaskCompletionSource) taskSource).setException(ignored);
        }
    }
}
