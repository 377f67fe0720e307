/*
 * Declares the three remote calls a client makes on the advertising id service, each able to fail
 * with RemoteException.
 */
package advertising.identifier;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdIdService extends IInterface {
    boolean setLimitAdTracking(boolean enabled) throws RemoteException;

    String getAdId() throws RemoteException;

    boolean isLimitAdTrackingEnabled() throws RemoteException;
}
