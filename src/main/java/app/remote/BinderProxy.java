/*
 * Client-side base for a Binder interface proxy. Subclasses get a request from createRequest,
 * which writes the interface token first, then add their arguments and send it with
 * transactForReply or transactDiscardingReply. Both methods run a synchronous transact with flags
 * 0 and then call readException, so an error the remote side wrote into the reply is rethrown
 * here.
 */
package app.remote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BinderProxy implements IInterface {

    private final IBinder binder;
    private final String descriptor;

    protected BinderProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    protected final Parcel createRequest() {
        Parcel data = Parcel.obtain();
        // The token must come before any argument, because the receiving stub checks it first.
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /**
     * The caller owns the returned reply and must recycle it. data is always recycled, and the
     * reply too when the transaction throws.
     */
    protected final Parcel transactForReply(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();

        try {
            binder.transact(code, data, reply, 0);
            reply.readException();
        } catch (RuntimeException | RemoteException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }

        return reply;
    }

    protected final void transactDiscardingReply(int code, Parcel data) {
        try {
            Parcel reply = Parcel.obtain();

            try {
                binder.transact(code, data, reply, 0);
                reply.readException();
            } finally {
                data.recycle();
                reply.recycle();
            }
        } catch (RemoteException e) {
            // The RemoteException escapes without being declared. The actual throw happens inside
            // rethrowUnchecked, so this throw only satisfies the compiler.
            throw rethrowUnchecked(e);
        }
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Erasure makes this cast a no-op, so the original exception is thrown unchanged.
        throw (T) thrown;
    }
}
