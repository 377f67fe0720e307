/*
 * Package-private base class that implements Continuation and adds no members.
 */
package app.applink;

abstract class AbstractContinuation implements Continuation {}
