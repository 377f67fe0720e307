/*
 * Client side of the advertising id service: each method writes the interface token and any
 * argument into a request parcel, sends it under a fixed transaction code through the base class,
 * reads one value from the reply and recycles it.
 */
package advertising.identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdIdServiceProxy extends AdIdBinderProxyBase implements AdIdService {
    AdIdServiceProxy(IBinder binder) {
        // The base constructor replaces this descriptor with its own fixed token.
        super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final boolean setLimitAdTracking(boolean enabled) throws RemoteException {
        Parcel parcel = newRequestParcel();
        ParcelUtils.writeBoolean(parcel, enabled);
        // transactForReply has already recycled the request, so the variable can hold the reply,
        // which is the only parcel left to free.
        parcel = transactForReply(2, parcel);
        boolean limit = ParcelUtils.readBoolean(parcel);
        parcel.recycle();
        return limit;
    }

    @Override
    public final String getAdId() throws RemoteException {
        Parcel reply = transactForReply(1, newRequestParcel());
        String id = reply.readString();
        reply.recycle();
        return id;
    }

    @Override
    public final boolean isLimitAdTrackingEnabled() throws RemoteException {
        Parcel reply = transactForReply(6, newRequestParcel());
        boolean limitAdTracking = ParcelUtils.readBoolean(reply);
        reply.recycle();
        return limitAdTracking;
    }
}
