/*
 * Adapts BaseGmsClient.SignOutCallbacks to a ResultHolder so GamesClient.signOut can serve
 * onUserSignOut. Success and failure both end in onSignOutComplete, and the status or result
 * passed in is ignored.
 */
package games.client;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.internal.BaseGmsClient;

final class SignOutResultHolder implements BaseImplementation.ResultHolder {
    private final BaseGmsClient.SignOutCallbacks callback;

    SignOutResultHolder(BaseGmsClient.SignOutCallbacks signOutCallbacks) {
        this.callback = signOutCallbacks;
    }

    @Override
    public final void setFailedResult(Status status) {
        this.callback.onSignOutComplete();
    }

    @Override
    public final void setResult(Object object) {
        this.callback.onSignOutComplete();
    }
}
