/*
 * Callback with one method that receives the result as an untyped Object.
 */
package app.net;

/**
 * Listener that receives a post's result, an ApiResponse from ApiClient.
 */
public interface EventListener {

    void onResult(Object result);
}
