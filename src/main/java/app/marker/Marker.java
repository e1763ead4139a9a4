/*
 * Empty marker interface with no methods; ActivityMarker extends it.
 */
package app.marker;

public interface Marker
{
}
