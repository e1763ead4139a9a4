/*
 * Empty marker interface that adds no methods to BaseMarker.
 */
package app.marker;

public interface ExtendedMarker extends BaseMarker
{
}
