/*
 * Turns a binder into an AdIdService. A null binder gives null. A binder whose local interface is
 * an AdIdService is used directly, and any other binder is wrapped in AdIdServiceProxy.
 */
package advertising.identifier;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AdIdServiceStub extends AdIdBinder implements AdIdService {
    public static AdIdService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        if (localInterface instanceof AdIdService) {
            return (AdIdService) localInterface;
        }
        return new AdIdServiceProxy(binder);
    }
}
