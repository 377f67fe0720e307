package advertising.identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class AdIdBinderProxyBase implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected AdIdBinderProxyBase(IBinder remoteBinder, String descriptor) {
        this.binder = remoteBinder;
        // The passed descriptor is ignored; requests always carry the advertising id service token.
        this.descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    /**
     * Every request starts with the interface token, so the service can check it before reading
     * any arguments.
     */
    protected final Parcel newRequestParcel() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(this.descriptor);
        return data;
    }

    /**
     * The request parcel is always recycled here. On success the caller owns the reply and must
     * recycle it. On an exception the reply is recycled here.
     */
    protected final Parcel transactForReply(int transactionCode, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.binder.transact(transactionCode, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException | RemoteException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }
}
