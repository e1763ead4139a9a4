/*
 * Empty abstract base with no members, adding no behavior.
 */
package app.auth.internal;

public abstract class ParcelBase {
}
