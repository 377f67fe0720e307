/*
 * Wraps a binder for the auth service under its descriptor, and adds no methods of its own.
 */
package auth.service;

import android.os.IBinder;

public final class AuthServiceProxy extends AuthBinderProxyBase implements AuthService {
    AuthServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.auth.api.internal.IAuthService");
    }
}
