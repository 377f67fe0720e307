/*
 * Lazily builds one OkHttpClient shared by all ApiClient calls, with 30-second connect, read and
 * write timeouts and an interceptor that puts fixed token and sessionId headers on each request.
 */
package app.net;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class HttpClientHolder {


    public static OkHttpClient client;


    /**
     * The lock is taken only while client is still null, and the second check inside it stops two
     * racing threads from each building a client.
     */
    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (HttpClientHolder.class) {
                if (client == null) {
                    client = new OkHttpClient().newBuilder()
                            .connectTimeout(30L, TimeUnit.SECONDS)
                            .readTimeout(30L, TimeUnit.SECONDS)
                            .writeTimeout(30L, TimeUnit.SECONDS)
                            .addInterceptor(new TokenInterceptor())
                            .build();
                }
            }
        }
        return client;
    }

    public static class TokenInterceptor implements Interceptor {

        /**
         * header() replaces any earlier value of the same name instead of adding a second header.
         */
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request originRequest = chain.request();
            Request request = originRequest.newBuilder()
                    .header("token", "1")
                    .header("sessionId", "2")
                    .build();
            return chain.proceed(request);
        }

    }
}
