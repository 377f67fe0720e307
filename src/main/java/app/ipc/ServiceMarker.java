/*
 * Empty ServiceInterface implementation that adds no members of its own.
 */
package app.ipc;

import app.service.ServiceInterface;

public final class ServiceMarker implements ServiceInterface {
}
