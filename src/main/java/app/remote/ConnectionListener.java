/*
 * Empty implementation of ConnectionApi that declares no members of its own.
 */
package app.remote;

import connection.ConnectionApi;

public final class ConnectionListener implements ConnectionApi {}
