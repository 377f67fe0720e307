/*
 * Client side of a binder connection to the games service, built on GmsClient. The constructor
 * reads options and client settings and sets up a PopupManager, and getGetServiceRequestExtraArgs
 * sends those choices with the connect request. Afterwards onPostInitHandler reads the connection
 * hint, and onConnectedLocked shows any pending welcome popup and registers the popup location.
 * The cached player and game and the pending popup flag are reset by connect, disconnect or
 * connection failure. Service RemoteExceptions are either logged with a null return or propagated,
 * SecurityExceptions become a failed result built from GamesStatuses.fromCode(4), and status codes
 * bound for a task are remapped by dispatchStatusError.
 */
package games.client;

import app.remote.ReferenceHolder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ApiExceptionUtil;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.BinderWrapper;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.games.GameEntity;
import com.google.android.gms.games.PlayerEntity;
import com.google.android.gms.internal.games.zzfi;

import java.util.Set;

public class GamesClient extends GmsClient {
    /**
     * Built with this client and released at the start of signOut, and of disconnect when
     * connected.
     */
    private final ReferenceHolder clientStateHelper = new ClientStateHelper(this);
    private final playgames.GamesApi.Options gamesOptions;
    private final String clientPackageName;
    /**
     * Filled from the connection hint in onPostInitHandler; connect nulls both so values from an
     * earlier connection are not exposed.
     */
    private PlayerEntity currentPlayer;
    private GameEntity currentGame;
    private final PopupManager popupManager;
    /**
     * Set from the hint's show_welcome_popup flag; onConnectedLocked shows the popup and clears
     * it, and disconnect and onConnectionFailed clear it to drop a pending popup.
     */
    private boolean showWelcomePopup = false;
    private boolean welcomePopupShown = false;
    private Bundle connectionHint;
    /**
     * Value of hashCode() at construction, sent to both registerPopup and notifyClientDisconnect
     * so the service sees the same id at registration and at disconnect.
     */
    private final long instanceId;

    public GamesClient(Context context, Looper looper, ClientSettings clientSettings, playgames.GamesApi.Options gamesOptions, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener onConnectionFailedListener) {
        super(context, looper, 1, clientSettings, connectionCallbacks, onConnectionFailedListener);
        String realClientPackageName = clientSettings.getRealClientPackageName();
        this.clientPackageName = realClientPackageName;
        this.popupManager = PopupManager.create(this, clientSettings.getGravityForPopups());
        this.instanceId = hashCode();
        this.gamesOptions = gamesOptions;
        // Headless clients get no popup view; otherwise one is set when settings name a view or
        // the context is an Activity, and in the latter case getViewForPopups() may pass null to
        // setPopupView.
        if (!gamesOptions.headless) {
            if (clientSettings.getViewForPopups() != null || (context instanceof Activity)) {
                setPopupView(clientSettings.getViewForPopups());
            }
        }
    }

    private static void logServiceDied(RemoteException remoteException) {
        GamesLog.logWarningWithCause("GamesGmsClientImpl", "service died", remoteException);
    }

    /**
     * Both failure helpers ignore the exception and report GamesStatuses.fromCode(4); a null
     * holder or callback makes them do nothing.
     */
    private static void failHolder(BaseImplementation.ResultHolder resultHolder, SecurityException securityException) {
        if (resultHolder != null) {
            resultHolder.setFailedResult(playgames.GamesStatuses.fromCode(4));
        }
    }

    private static void failCallback(tasks.ResultSource callbackBase, SecurityException securityException) {
        if (callbackBase != null) {
            callbackBase.setException(new ApiException(playgames.GamesStatuses.fromCode(4)));
        }
    }

    /**
     * Turns a failed service status code into an ApiException on the task, remapping the code and
     * choosing which message and resolution to keep.
     */
    private static void dispatchStatusError(tasks.ResultSource callbackBase, int statusCode) {
        Status status = playgames.GamesStatusCodes.toStatus(statusCode);
        // Translate the service status code into its public games status code
        int statusCode2;
        // Each listed code maps to one fixed code, e.g. 1 becomes 8, 3001 becomes 26561 and 9016
        // becomes 26630; an unlisted code keeps its value, which makes the check below keep the
        // original status.
        switch(status.getStatusCode()) {
        case 1:
            statusCode2 = 8;
            break;
        case 2:
            statusCode2 = 26502;
            break;
        case 3:
            statusCode2 = 26503;
            break;
        case 4:
            statusCode2 = 26504;
            break;
        case 5:
            statusCode2 = 26505;
            break;
        case 6:
            statusCode2 = 26506;
            break;
        case 7:
            statusCode2 = 26507;
            break;
        case 8:
            statusCode2 = 26508;
            break;
        case 9:
            statusCode2 = 26509;
            break;
        case 500:
            statusCode2 = 26520;
            break;
        case 1000:
            statusCode2 = 26530;
            break;
        case 1001:
            statusCode2 = 26531;
            break;
        case 1002:
            statusCode2 = 26532;
            break;
        case 1003:
            statusCode2 = 26533;
            break;
        case 1004:
            statusCode2 = 26534;
            break;
        case 1005:
            statusCode2 = 26535;
            break;
        case 1006:
            statusCode2 = 26536;
            break;
        case 1500:
            statusCode2 = 26540;
            break;
        case 1501:
            statusCode2 = 26541;
            break;
        case 2000:
            statusCode2 = 26550;
            break;
        case 2001:
            statusCode2 = 26551;
            break;
        case 2002:
            statusCode2 = 26552;
            break;
        case 3000:
            statusCode2 = 26560;
            break;
        case 3001:
            statusCode2 = 26561;
            break;
        case 3002:
            statusCode2 = 26562;
            break;
        case 3003:
            statusCode2 = 26563;
            break;
        case 4000:
            statusCode2 = 26570;
            break;
        case 4001:
            statusCode2 = 26571;
            break;
        case 4002:
            statusCode2 = 26572;
            break;
        case 4003:
            statusCode2 = 26573;
            break;
        case 4004:
            statusCode2 = 26574;
            break;
        case 4005:
            statusCode2 = 26575;
            break;
        case 4006:
            statusCode2 = 26576;
            break;
        case 6000:
            statusCode2 = 26580;
            break;
        case 6001:
            statusCode2 = 26581;
            break;
        case 6002:
            statusCode2 = 26582;
            break;
        case 6003:
            statusCode2 = 26583;
            break;
        case 6004:
            statusCode2 = 26584;
            break;
        case 6500:
            statusCode2 = 26590;
            break;
        case 6501:
            statusCode2 = 26591;
            break;
        case 6502:
            statusCode2 = 26592;
            break;
        case 6503:
            statusCode2 = 26593;
            break;
        case 6504:
            statusCode2 = 26594;
            break;
        case 6505:
            statusCode2 = 26595;
            break;
        case 6506:
            statusCode2 = 26596;
            break;
        case 6507:
            statusCode2 = 26597;
            break;
        case 7000:
            statusCode2 = 26600;
            break;
        case 7001:
            statusCode2 = 26601;
            break;
        case 7002:
            statusCode2 = 26602;
            break;
        case 7003:
            statusCode2 = 26603;
            break;
        case 7004:
            statusCode2 = 26604;
            break;
        case 7005:
            statusCode2 = 26605;
            break;
        case 7006:
            statusCode2 = 26606;
            break;
        case 7007:
            statusCode2 = 26607;
            break;
        case 8000:
            statusCode2 = 26610;
            break;
        case 8001:
            statusCode2 = 26611;
            break;
        case 8002:
            statusCode2 = 26612;
            break;
        case 8003:
            statusCode2 = 26613;
            break;
        case 9000:
            statusCode2 = 26620;
            break;
        case 9001:
            statusCode2 = 26621;
            break;
        case 9002:
            statusCode2 = 26622;
            break;
        case 9003:
            statusCode2 = 26623;
            break;
        case 9004:
            statusCode2 = 26624;
            break;
        case 9006:
            statusCode2 = 26625;
            break;
        case 9009:
            statusCode2 = 26626;
            break;
        case 9010:
            statusCode2 = 26627;
            break;
        case 9011:
            statusCode2 = 26628;
            break;
        case 9012:
            statusCode2 = 26629;
            break;
        case 9016:
            statusCode2 = 26630;
            break;
        case 9017:
            statusCode2 = 26631;
            break;
        case 9018:
            statusCode2 = 26632;
            break;
        case 9200:
            statusCode2 = 26650;
            break;
        case 9202:
            statusCode2 = 26652;
            break;
        case 10000:
            statusCode2 = 26700;
            break;
        case 10001:
            statusCode2 = 26701;
            break;
        case 10002:
            statusCode2 = 26702;
            break;
        case 10003:
            statusCode2 = 26703;
            break;
        case 10004:
            statusCode2 = 26704;
            break;
        default:
            statusCode2 = status.getStatusCode();
            break;
        }
        Status status2;
        // An unchanged code reuses the original Status object as is.
        if (statusCode2 == status.getStatusCode()) {
            status2 = status;
        } else {
            // If the message is still the default text for the original code, a new status for the
            // mapped code is built with the original resolution, e.g. 3001 with its default
            // message becomes 26561.
            String defaultMessage = playgames.GamesStatusCodes.getDefaultMessage(status.getStatusCode());
            if (defaultMessage.equals(status.getStatusMessage())) {
                status2 = playgames.GamesStatuses.fromCodeWithResolution(statusCode2, status.getResolution());
            } else {
                // A custom message is kept: for original codes 2 to 8 the whole original status is
                // reused, otherwise a new Status pairs the mapped code with the original message
                // and resolution, e.g. code 1 with a custom message becomes code 8 carrying that
                // message.
                switch(status.getStatusCode()) {
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 10:
                    status2 = status;
                    break;
                default:
                    status2 = new Status(statusCode2, status.getStatusMessage(), status.getResolution());
                    break;
                }
            }
        }
        // The task fails with an exception built from the final status instead of completing with
        // a result.
        callbackBase.setException(ApiExceptionUtil.fromStatus(status2));
    }

    /**
     * The first service argument is always null; a SecurityException is swallowed with no result,
     * while a RemoteException propagates to the caller.
     */
    public final void sendGameEvent(String gameId, long duration, String event) throws RemoteException {
        try {
            ((GamesService)this.getService()).sendEvent(null, gameId, duration, event);
        } catch (SecurityException securityException) {
            return;
        }
    }

    @Override
    public void connect(BaseGmsClient.ConnectionProgressReportCallbacks connectionProgressReportCallbacks) {
        // Cleared before the base connect so they stay null until onPostInitHandler refills them
        // from the new hint.
        this.currentPlayer = null;
        this.currentGame = null;
        super.connect(connectionProgressReportCallbacks);
    }

    @Override
    protected IInterface createServiceInterface(IBinder iBinderService) {
        if (iBinderService == null) {
            return null;
        } else {
            // An in-process binder yields its local GamesService directly; otherwise
            // GamesServiceProxy wraps the binder to carry calls across processes, using the
            // descriptor that getServiceDescriptor returns.
            IInterface interface_ = iBinderService.queryLocalInterface("com.google.android.gms.games.internal.IGamesService");
            return (interface_ instanceof GamesService) ? (GamesService)interface_ : new GamesServiceProxy(iBinderService);
        }
    }

    public final Intent getIntentForResult(String className, int windowId, int windowStyle) {
        try {
            return ((GamesService)this.getService()).createIntent(className, windowId, windowStyle);
        } catch (RemoteException remoteException) {
            // Callers must cope with a null intent once the service has died.
            logServiceDied(remoteException);
            return null;
        }
    }

    @Override
    public void disconnect() {
        // Cleared whether or not the client is connected, so a welcome popup still pending from
        // this connection is dropped.
        this.showWelcomePopup = false;
        // The service is told only while connected; a failed notification is logged and
        // super.disconnect still runs afterwards.
        if (this.isConnected()) {
            try {
                this.clientStateHelper.release();
                ((GamesService)this.getService()).notifyClientDisconnect(this.instanceId);
            } catch (RemoteException remoteException) {
                GamesLog.logWarning("GamesGmsClientImpl", "Failed to notify client disconnect.");
            }
        }

        super.disconnect();
    }

    /**
     * Hands another binder and hint to the service; does nothing when not connected.
     */
    final void connectBinder(IBinder iBinderService, Bundle connectionHint) {
        if (this.isConnected()) {
            try {
                ((GamesService)this.getService()).registerBinder(iBinderService, connectionHint);
            } catch (RemoteException remoteException) {
                logServiceDied(remoteException);
            }

        }
    }

    public final void setPopupView(View view) {
        this.popupManager.setView(view);
    }

    @Override
    public Bundle getConnectionHint() {
        try {
            Bundle connectionHint = ((GamesService)this.getService()).getConnectionHint();
            if (connectionHint != null) {
                // The class loader lets parcelable values in the Bundle be unmarshalled with this
                // client's classes; the hint is cached before returning.
                connectionHint.setClassLoader(GamesClient.class.getClassLoader());
                this.connectionHint = connectionHint;
                return connectionHint;
            } else {
                return connectionHint;
            }
        } catch (RemoteException remoteException) {
            logServiceDied(remoteException);
            return null;
        }
    }

    @Override
    protected Bundle getGetServiceRequestExtraArgs() {
        // Locale string from the current resource configuration, e.g. en_US.
        String desiredLocale = this.getContext().getResources().getConfiguration().locale.toString();
        // Starts from the options' own bundle; the package name, locale and popup token written
        // afterwards replace any entries with the same keys.
        Bundle bundle = this.gamesOptions.toBundle();
        bundle.putString("com.google.android.gms.games.key.gamePackageName", this.clientPackageName);
        bundle.putString("com.google.android.gms.games.key.desiredLocale", desiredLocale);
        bundle.putParcelable("com.google.android.gms.games.key.popupWindowToken", new BinderWrapper(this.popupManager.getToken()));

        // Version 8 is only a default: a version already present in the options bundle is kept.
        if (!bundle.containsKey("com.google.android.gms.games.key.API_VERSION")) {
            bundle.putInt("com.google.android.gms.games.key.API_VERSION", 8);
        }
        Bundle signInOptions = com.google.android.gms.signin.internal.a_2.c(this.getClientSettings());
        bundle.putBundle("com.google.android.gms.games.key.signInOptions", signInOptions);
        return bundle;
    }

    @Override
    public int getMinApkVersion() {
        return 12451000;
    }

    @Override
    public Set getScopesForConnectionlessNonSignIn() {
        return this.getScopes();
    }

    @Override
    protected String getServiceDescriptor() {
        return "com.google.android.gms.games.internal.IGamesService";
    }

    @Override
    protected String getStartServiceAction() {
        return "com.google.android.gms.games.service.START";
    }

    public final Intent getStartIntent() {
        try {
            return ((GamesService)this.getService()).getStartIntent();
        } catch (RemoteException remoteException) {
            logServiceDied(remoteException);
            return null;
        }
    }

    /**
     * Local state is released before the service call, so it is gone even if the call fails; a
     * SecurityException fails the holder, while a RemoteException propagates, which onUserSignOut
     * depends on.
     */
    public final void signOut(final BaseImplementation.ResultHolder resultHolder) throws RemoteException {
        this.clientStateHelper.release();

        try {
            ((GamesService)this.getService()).signOut(new SignOutCallback(resultHolder));
        } catch (SecurityException securityException) {
            failHolder(resultHolder, securityException);
        }
    }

    /**
     * A null callbackBase registers with a null callback, and failCallback then does nothing on a
     * SecurityException; the String parameter, not the long instanceId field, goes to
     * registerCallback along with the popup token and info.
     */
    public final void registerListener(tasks.ResultSource callbackBase, final String instanceId) throws RemoteException {
        final ResultCallback resultCallback;
        if (callbackBase == null) {
            resultCallback = null;
        } else {
            resultCallback = new ResultCallback(callbackBase);
        }

        try {
            ((GamesService)this.getService()).registerCallback(resultCallback, instanceId, this.popupManager.getToken(), this.popupManager.getPopupInfo());
        } catch (SecurityException securityException) {
            failCallback(callbackBase, securityException);
        }
    }

    /**
     * Skipped when not connected; a RemoteException is only logged.
     */
    final void clearRemoteState() {
        if (this.isConnected()) {
            try {
                ((GamesService)this.getService()).clearState();
            } catch (RemoteException remoteException) {
                logServiceDied(remoteException);
            }

        }
    }

    @Override
    public void onConnectedLocked(IInterface iInterface) {
        // The cast relies on createServiceInterface having produced a GamesService.
        GamesService gamesService = (GamesService)iInterface;
        super.onConnectedLocked(gamesService);
        // Shown at most once per connection because the flag is cleared right after.
        if (this.showWelcomePopup) {
            this.popupManager.showPopup();
            this.showWelcomePopup = false;
        }

        // The popup location is registered unless options disable popup registration or the client
        // is headless; the zzfi holding it travels inside a ContentsResult together with
        // instanceId.
        if (!this.gamesOptions.popupRegistrationDisabled && !this.gamesOptions.headless) {
            try {
                zzfi proxy = new zzfi(this.popupManager.getPopupLocation());
                gamesService.registerPopup(new ContentsResult(proxy), this.instanceId);
            } catch (RemoteException remoteException) {
                logServiceDied(remoteException);
            }

        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        super.onConnectionFailed(connectionResult);
        // Drops any pending welcome popup, as disconnect does.
        this.showWelcomePopup = false;
    }

    @Override
    protected void onPostInitHandler(int statusCode, IBinder iBinderService, Bundle connectionHint, int serverId) {
        // Hint values are read only for status 0 with a non-null hint; otherwise player and game
        // stay null from connect and the popup flag keeps its value.
        if (statusCode == 0 && connectionHint != null) {
            // The class loader must be set before getParcelable can rebuild PlayerEntity and
            // GameEntity from the hint.
            connectionHint.setClassLoader(GamesClient.class.getClassLoader());
            this.showWelcomePopup = connectionHint.getBoolean("show_welcome_popup");
            this.welcomePopupShown = this.showWelcomePopup;
            this.currentPlayer = (PlayerEntity)connectionHint.getParcelable("com.google.android.gms.games.current_player");
            this.currentGame = (GameEntity)connectionHint.getParcelable("com.google.android.gms.games.current_game");
        }

        // Fields are populated before delegating, so they are in place for the rest of the base
        // connection handling.
        super.onPostInitHandler(statusCode, iBinderService, connectionHint, serverId);
    }

    @Override
    public void onUserSignOut(final BaseGmsClient.SignOutCallbacks signOutCallbacks) {
        // The caller hears onSignOutComplete on every path shown: success and SecurityException go
        // through SignOutResultHolder, and a RemoteException triggers it directly here.
        try {
            this.signOut(new SignOutResultHolder(signOutCallbacks));
        } catch (RemoteException remoteException) {
            signOutCallbacks.onSignOutComplete();
        }

    }

    @Override
    public boolean requiresAccount() {
        return true;
    }

    @Override
    public boolean requiresSignIn() {
        // signInMode 1 never requires sign-in; with any other mode a null account on a
        // non-headless client does, while a set account or headless mode does not.
        if (this.gamesOptions.signInMode == 1) {
            return false;
        } else {
            return this.gamesOptions.account == null && !this.gamesOptions.headless;
        }
    }

    /**
     * Bridges onRequestResult to a tasks.ResultSource: success sets a null result and other codes
     * fail it through dispatchStatusError.
     */
    private static final class ResultCallback extends CallbackBase {
        private final tasks.ResultSource callback;

        ResultCallback(tasks.ResultSource callbackBase) {
            this.callback = callbackBase;
        }

        // Status 0 and 3003 complete the task successfully
        @Override
        public final void onRequestResult(int statusCode, String ignored) {
            // Every other code is remapped and delivered as an exception on the task.
            if (statusCode != 0 && statusCode != 3003) {
                dispatchStatusError(this.callback, statusCode);
            } else {
                this.callback.setResult(null);
            }
        }
    }

    /**
     * Base for callbacks that complete a BaseImplementation.ResultHolder; a null holder fails at
     * construction rather than when a result arrives.
     */
    abstract static class HolderCallback extends CallbackBase {
        private final BaseImplementation.ResultHolder holder;

        HolderCallback(BaseImplementation.ResultHolder holder) {
            this.holder = Preconditions.checkNotNull(holder, "Holder must not be null");
        }

        /**
         * Subclasses deliver any result object here, and it is handed to the holder unchanged.
         */
        final void setHolderResult(Object object) {
            this.holder.setResult(object);
        }
    }
}
