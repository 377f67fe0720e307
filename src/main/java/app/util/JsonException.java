/*
 * Unchecked wrapper, so callers of Json need not declare parse failures.
 */
package app.util;

/**
 * Unchecked failure to parse JSON text.
 */
public class JsonException extends RuntimeException {

    public JsonException(Throwable cause) {
        super(cause);
    }
}
