package app.net;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class HttpClientHolder {


    public static OkHttpClient client;


    /**
     * Built once on first use, with three 30-second settings and TokenInterceptor. Every ApiClient
     * request shares this client.
     */
    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (HttpClientHolder.class) {
                if (client == null) {
                    client = new OkHttpClient().x()
                            .c(30L, TimeUnit.SECONDS)
                            .i(30L, TimeUnit.SECONDS)
                            .k(30L, TimeUnit.SECONDS)
                            .a(new TokenInterceptor())
                            .b();
                }
            }
        }
        return client;
    }

    public static class TokenInterceptor implements Interceptor {

        /**
         * Every outgoing request is rebuilt with fixed token "1" and sessionId "2" entries before
         * it proceeds.
         */
        public Response intercept(Interceptor.Chain chain) {
            Request originRequest = chain.a();
            Request request = originRequest.l()
                    .f("token", "1")
                    .f("sessionId", "2")
                    .g();
            return chain.proceed(request);
        }

    }
}
