/*
 * Empty marker interface with no members of its own.
 */
package api;

public interface EventApi {
}
