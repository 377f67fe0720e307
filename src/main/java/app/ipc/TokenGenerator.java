/*
 * Produces random tokens: 16 SecureRandom bytes, encoded as URL-safe Base64 without padding or
 * line breaks, giving 22 characters each.
 */
package app.ipc;

import android.util.Base64;

import java.security.SecureRandom;

public abstract class TokenGenerator {

    private static final SecureRandom random = new SecureRandom();

    public static String generateToken() {
        byte[] tokenBytes = new byte[TOKEN_BYTE_COUNT];
        random.nextBytes(tokenBytes);
        return Base64.encodeToString(tokenBytes,
            Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    private static final int TOKEN_BYTE_COUNT = 16;
}
