/*
 * Settings client that builds its calls through TaskApiCalls, so they run under
 * SafeRemoteCallFallback. readAll reads the start intent through FetchAllCall, and clearEntry
 * sends a ClearCall as a write.
 */
package app.remote;

import android.app.Activity;

import api.ClientApi;
import api.SettingsApi;
import tasks.Task;

public final class SettingsClient extends ApiClientBase implements SettingsApi {

    public SettingsClient(Activity toast, ClientApi.Options options) {
        super(toast, options);
    }

    @Override
    public final Task readAll() {
        return super.doRead(TaskApiCalls.buildTask(FetchAllCall.instance));
    }

    @Override
    public final void clearEntry(String key) {
        // The Task returned by doWrite is not passed back to the caller.
        super.doWrite(TaskApiCalls.buildTask(new ClearCall(key)));
    }
}
