/*
 * Binder interface type with no methods beyond those of IInterface.
 */
package auth.service;

import android.os.IInterface;

public interface AuthService extends IInterface {
}
