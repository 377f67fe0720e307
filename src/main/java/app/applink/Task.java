package app.applink;

/**
 * The result of an asynchronous step, handed to a {@link Continuation}.
 */
public class Task {
}
