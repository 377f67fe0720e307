/*
 * Holds the remote binder and an interface descriptor for proxy subclasses. asBinder returns the
 * binder given at construction.
 */
package auth.service;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AuthBinderProxyBase implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected AuthBinderProxyBase(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return this.binder;
    }
}
