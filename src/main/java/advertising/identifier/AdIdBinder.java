/*
 * Abstract base that passes the advertising-id service's interface descriptor to BinderStub, so
 * every subclass answers binder calls under that name.
 */
package advertising.identifier;

import app.ipc.BinderStub;

/**
 * Local end of the advertising-id service's binder interface.
 */
public abstract class AdIdBinder extends BinderStub {
    protected AdIdBinder() {
        super("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }
}
