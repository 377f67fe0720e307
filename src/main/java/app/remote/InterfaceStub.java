/*
 * Server-side base for a Binder interface. The constructor attaches this object under its
 * descriptor. onTransact checks the interface token on user transaction codes and passes them to
 * the subclass's dispatchTransaction. Higher codes go to Binder first and reach
 * dispatchTransaction only if Binder does not handle them.
 */
package app.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class InterfaceStub extends Binder implements IInterface {

    protected InterfaceStub(String descriptor) {
        this.attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean handled;

        // User-defined transaction codes carry this interface's token; system codes go to Binder.
        if (code <= LAST_CALL_TRANSACTION) {
            // Throws SecurityException when the caller's token differs from this descriptor.
            data.enforceInterface(getInterfaceDescriptor());
            handled = false;
        } else {
            handled = super.onTransact(code, data, reply, flags);
        }

        if (handled) {
            return true;
        }

        return dispatchTransaction(code, data, reply, flags);
    }

    /**
     * Returns whether the code was recognised; false makes onTransact report the transaction as
     * unhandled.
     */
    protected abstract boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags);
}
