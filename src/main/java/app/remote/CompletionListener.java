/*
 * Empty implementation of CompletionApi that declares no members of its own.
 */
package app.remote;

import completion.CompletionApi;

public final class CompletionListener implements CompletionApi {}
