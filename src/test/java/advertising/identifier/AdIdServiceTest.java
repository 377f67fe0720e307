/*
 * Checks that the proxy from AdIdServiceStub.asInterface sends the caller's limit-tracking flag in
 * a binder transaction. A local Binder plays the service: it checks the interface token, reads the
 * boolean, writes no exception and echoes the value back. The false that is sent must therefore
 * come back as false.
 */
package advertising.identifier;

import static org.junit.Assert.assertFalse;

import android.os.Binder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The advertising id service's proxy, against a binder that answers as the service does. */
@RunWith(RobolectricTestRunner.class)
public class AdIdServiceTest {
    @Test
    public void setLimitAdTrackingSendsTheCallersSetting() throws Exception {
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                boolean limit = ParcelUtils.readBoolean(data);
                reply.writeNoException();
                ParcelUtils.writeBoolean(reply, limit);
                // The transaction counts as handled only when the proxy used transaction code 2.
                return code == 2;
            }
        };
        assertFalse(AdIdServiceStub.asInterface(service).setLimitAdTracking(false));
    }
}
