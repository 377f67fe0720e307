package com.facebook.login;

/**
 * Stand-in for the Facebook SDK's login result. The stand-in login never succeeds, so none is
 * made; the type is there for the login callback.
 */
public class LoginResult {
    private LoginResult() {
    }
}
