/*
 * Fetches an image over HTTP GET with AndroidHttpClient and decodes the body into a Bitmap. It
 * returns null when the status is not 200, when there is no entity, or when an exception is
 * thrown. The client is closed on every path, and the body is read through a stream whose skip
 * keeps going until the full count is skipped or the data ends.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.util.Log;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public abstract class ImageDownloader {
    public static Bitmap downloadBitmap(String path) {
        AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
        final HttpGet getRequest = new HttpGet(path);

        try {
            HttpResponse response = client.execute(getRequest);
            final int statusCode = response.getStatusLine().getStatusCode();
            // Only 200 counts as success; redirects and other 2xx codes also return null.
            if (statusCode != HttpStatus.SC_OK) { 
                Log.w("ImageDownloader", "Error " + statusCode + " while retrieving bitmap from " + path); 
                return null;
            }

            final HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream inputStream = null;
                try {
                    inputStream = entity.getContent(); 
                    // The result of decodeStream is returned as it is; the finally below still
                    // closes the stream and consumes the entity before the return happens.
                    return BitmapFactory.decodeStream(new SkipSafeInputStream(inputStream));
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }  
                    entity.consumeContent();
                }
            }
        } catch (Exception e) {
            // Could provide a more explicit error message for IOException or IllegalStateException
            getRequest.abort();
            Log.w("ImageDownloader", "Error while retrieving bitmap from " + path + e.toString());
        } finally {
            // Runs on success, on error and on every return, so each call releases its client.
            if (client != null) {
                client.close();
            }
        }
        return null;
    }

    /**
     * Wraps the response stream so that skip does not stop early when the underlying stream
     * reports 0 bytes skipped.
     */
    static class SkipSafeInputStream extends FilterInputStream {

        public SkipSafeInputStream(InputStream inputStream) {
            super(inputStream);
        }

        /**
         * Keeps skipping until n bytes are skipped or the stream ends. For example, with n = 10,
         * if in.skip returns 4 and then 0, one byte is read, which brings the total to 5, and the
         * loop continues; it returns fewer than n only at end of stream.
         */
        @Override
        public long skip(long n) throws IOException {
            long amountSkipped = 0L;
            while (amountSkipped < n) {
                long skipped = in.skip(n - amountSkipped);
                if (skipped == 0) {
                    // Reading one byte tells apart a stream that has ended from one that just
                    // skipped nothing this time.
                    if (read() < 0) {
                        break; // reached EOF
                    }
                    skipped = 1; // we read one byte
                }
                amountSkipped += skipped;
            }
            return amountSkipped;
        }
    }
}
