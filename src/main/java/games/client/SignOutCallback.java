/*
 * Completes a sign-out ResultHolder with toStatus(0) once the service reports completion;
 * HolderCallback has already checked that the holder is not null.
 */
package games.client;

import com.google.android.gms.common.api.internal.BaseImplementation;

final class SignOutCallback extends GamesClient.HolderCallback {
    SignOutCallback(BaseImplementation.ResultHolder resultHolder) {
        super(resultHolder);
    }

    @Override
    public final void onSignOutComplete() {
        this.setHolderResult(playgames.GamesStatusCodes.toStatus(0));
    }
}
