/*
 * Server side of a Binder interface: it registers itself under a descriptor and routes incoming
 * transactions to dispatchRequest, which subclasses implement.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BinderStub extends Binder implements IInterface {
    protected BinderStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above the last user transaction code are handled by Binder itself
        boolean handled;
        if (code > LAST_CALL_TRANSACTION) {
            handled = super.onTransact(code, data, reply, flags);
        } else {
            // Rejects a parcel whose interface token, as written by writeInterfaceToken, differs
            // from this stub's descriptor.
            data.enforceInterface(getInterfaceDescriptor());
            handled = false;
        }
        if (handled) {
            return true;
        }
        // System codes that Binder does not handle also reach dispatchRequest, without the token
        // check.
        return dispatchRequest(code, data, reply, flags);
    }

    protected abstract boolean dispatchRequest(int requestCode, Parcel data, Parcel reply, int flags);
}
