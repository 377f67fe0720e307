/*
 * Empty interface with no members, so implementing it requires nothing.
 */
package token;

public interface TokenApi {
}
