/*
 * Empty marker interface that adds no methods to Marker.
 */
package app.marker;

public interface ActivityMarker extends Marker
{
}
