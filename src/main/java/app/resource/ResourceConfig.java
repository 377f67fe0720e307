package app.resource;

/**
 * The settings a shared resource is made with.
 */
public interface ResourceConfig {
}
