package app.resource;

import java.io.Closeable;

/**
 * A {@link Closeable} that does nothing. Every instance handed out is the same shared one.
 */
public final class SharedCloseable implements Closeable {

  private static final SharedCloseable EMPTY = new SharedCloseable(false, null);

  private SharedCloseable(boolean enabled, ResourceOwner owner) {}

  /** Returns the shared instance; the arguments are ignored. */
  public static SharedCloseable of(boolean enabled, ResourceConfig config) {
    return EMPTY;
  }

  /** Does nothing. */
  @Override
  public final void close() {
    
  }
}
