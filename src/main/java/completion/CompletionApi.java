/*
 * Empty interface with no members, so implementing it requires nothing.
 */
package completion;

public interface CompletionApi {
}
