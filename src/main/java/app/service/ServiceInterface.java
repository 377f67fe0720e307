/*
 * Empty interface with no members; it only marks the types that implement it.
 */
package app.service;

public interface ServiceInterface {
}
