/*
 * An AuthCallback implementation whose body is empty and adds no members.
 */
package auth.service;

import common.AuthCallback;

public final class EmptyAuthCallback implements AuthCallback {
}
