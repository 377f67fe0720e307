package app.remote;

import pending.PendingResultApi;

/**
 * Adds no members of its own beyond PendingResultApi.
 */
public final class PendingResultSource implements PendingResultApi {}
