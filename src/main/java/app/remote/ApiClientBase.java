/*
 * Base for clients of the ClientApi service. Subclasses hand a RemoteCall to read or write. Each
 * of these wraps the call in a SafeRemoteCall inside a TaskApiCall, runs it through GoogleApi's
 * doRead or doWrite, and returns the resulting Task. Client settings carry the options'
 * realClientPackageName when one is set.
 */
package app.remote;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.ClientSettings;

import api.ClientApi;
import tasks.Task;

public abstract class ApiClientBase extends GoogleApi {

    public ApiClientBase(Activity context, ClientApi.Options options) {
        super(context, ClientApi.API, options, Settings.DEFAULT_SETTINGS);
    }

    private static TaskApiCall buildTask(RemoteCall call) {
        return TaskApiCall.builder().run(new SafeRemoteCall(call)).build();
    }

    @Override
    protected ClientSettings.Builder createClientSettingsBuilder() {
        ClientSettings.Builder builder = super.createClientSettingsBuilder();

        // Options may be absent. When there is no package name, the builder from GoogleApi is
        // returned unchanged.
        if (getApiOptions() != null) {
            if (((ClientApi.Options) getApiOptions()).realClientPackageName != null) {
                return builder.setRealClientPackageName(((ClientApi.Options) getApiOptions()).realClientPackageName);
            }
        }

        return builder;
    }

    protected final Task read(RemoteCall call) {
        return super.doRead(buildTask(call));
    }

    protected final Task write(RemoteCall call) {
        return super.doWrite(buildTask(call));
    }
}
