/*
 * Receives the outcome of an ApiClient request, with the request id first and an ApiResponse as
 * result.
 */
package app.net;

public interface ResultCallback {

    void onResult(int code, Object result);
}
