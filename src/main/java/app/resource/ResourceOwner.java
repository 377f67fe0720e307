package app.resource;

/**
 * The owner of a shared resource.
 */
public interface ResourceOwner {
}
