/*
 * Empty implementation of StatusApi that declares no members of its own.
 */
package app.remote;

import api.StatusApi;

public final class StatusListener implements StatusApi {}
