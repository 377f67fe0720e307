package app.remote;

import progress.ProgressApi;

/**
 * Adds no members of its own beyond ProgressApi.
 */
public final class ProgressListener implements ProgressApi {}
