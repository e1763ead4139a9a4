/*
 * Empty root marker interface that declares no methods.
 */
package app.marker;

public interface BaseMarker
{
}
