/*
 * Returns its argument, throwing NullPointerException through getClass when it is null.
 */
package app.ipc;

public abstract class NullChecks {

    public static Object checkNotNull(Object value) {
        value.getClass();
        return value;
    }
}
