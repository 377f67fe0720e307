/*
 * Builds a TaskApiCall that runs the given RemoteCall wrapped in SafeRemoteCallFallback.
 * SettingsClient builds its calls with it.
 */
package app.remote;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.api.internal.TaskApiCall;

abstract class TaskApiCalls {

    static TaskApiCall buildTask(RemoteCall call) {
        return TaskApiCall.builder().run(new SafeRemoteCallFallback(call)).build();
    }
}
