/*
 * Empty implementation of ErrorApi that declares no members of its own.
 */
package app.remote;

import errors.ErrorApi;

public final class ErrorHandler implements ErrorApi {}
