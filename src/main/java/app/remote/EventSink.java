/*
 * Empty implementation of EventApi that declares no members of its own.
 */
package app.remote;

import api.EventApi;

public final class EventSink implements EventApi {}
