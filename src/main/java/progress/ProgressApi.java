/*
 * Empty interface with no members, so implementing it requires nothing.
 */
package progress;

public interface ProgressApi {
}
