package advertising.identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Transaction codes 1, 2 and 6 must match the codes the service dispatches on. A wrong code calls
 * a different remote method.
 */
public final class AdIdServiceProxy extends AdIdBinderProxyBase implements AdIdService {
    AdIdServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final boolean setLimitAdTracking(boolean isLimitAdTrackingEnabled) throws RemoteException {
        Parcel parcelTransactForReply = newRequestParcel();
        ParcelUtils.writeBoolean(parcelTransactForReply, isLimitAdTrackingEnabled);
        // The request parcel is recycled inside transactForReply, so only the reply is recycled
        // here.
        parcelTransactForReply = transactForReply(2, parcelTransactForReply);
        boolean limit = ParcelUtils.readBoolean(parcelTransactForReply);
        parcelTransactForReply.recycle();
        return limit;
    }

    @Override
    public final String getAdId() throws RemoteException {
        Parcel parcelTransactForReply = transactForReply(1, newRequestParcel());
        String id = parcelTransactForReply.readString();
        parcelTransactForReply.recycle();
        return id;
    }

    @Override
    public final boolean isLimitAdTrackingEnabled() throws RemoteException {
        Parcel parcelTransactForReply = transactForReply(6, newRequestParcel());
        boolean adTracking = ParcelUtils.readBoolean(parcelTransactForReply);
        parcelTransactForReply.recycle();
        return adTracking;
    }
}
