/*
 * Empty interface with no members, so implementing it requires nothing.
 */
package errors;

public interface ErrorApi {
}
