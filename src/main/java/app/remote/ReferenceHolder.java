package app.remote;

import androidx.appcompat.app.E_2;

import java.util.concurrent.atomic.AtomicReference;

public abstract class ReferenceHolder {

    private final AtomicReference reference = new AtomicReference<>();

    public final void release() {
        // Passes the current value, possibly null, without clearing it.
        E_2.a(reference.get());
    }
}
