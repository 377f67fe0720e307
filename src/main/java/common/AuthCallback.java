/*
 * Empty interface with no members, so implementing it requires nothing.
 */
package common;

public interface AuthCallback {
}
