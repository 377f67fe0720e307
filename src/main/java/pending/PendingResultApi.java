/*
 * Empty interface with no members, so implementing it requires nothing.
 */
package pending;

public interface PendingResultApi {
}
