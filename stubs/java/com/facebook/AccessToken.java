package com.facebook;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Facebook SDK's access token. Nothing here signs anybody in: the current token
 * is null until a caller (a test) hands one in with setCurrentAccessToken.
 */
public final class AccessToken {
    /**
     * The token is kept only in memory here, whereas the Facebook SDK persists the current token
     * and broadcasts changes to it.
     */
    private static AccessToken currentAccessToken;

    private final String token;
    private final Set<String> permissions;
    private final Date expires;

    public AccessToken(String token, Collection<String> permissions, Date expires) {
        this.token = token;
        this.permissions = new HashSet<>(permissions);
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }
}
