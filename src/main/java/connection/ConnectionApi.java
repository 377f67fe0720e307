/*
 * Empty interface with no members, so implementing it requires nothing.
 */
package connection;

public interface ConnectionApi {
}
