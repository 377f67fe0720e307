/*
 * Empty implementation of TokenApi that declares no members of its own.
 */
package app.remote;

import token.TokenApi;

public final class TokenProvider implements TokenApi {}
