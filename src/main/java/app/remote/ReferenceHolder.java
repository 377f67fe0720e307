/*
 * Holds an AtomicReference that starts empty. release only checks that it currently holds a value
 * and throws NullPointerException when it does not.
 */
package app.remote;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public abstract class ReferenceHolder {

    private final AtomicReference reference = new AtomicReference<>();

    public final void release() {
        Objects.requireNonNull(reference.get());
    }
}
