/*
 * Callback contract: then takes a Task and returns an arbitrary object.
 */
package app.applink;

public interface Continuation {
    Object then(Task task);
}
