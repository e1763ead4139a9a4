/*
 * Joins the ExtendedMarker tag with ValueSource and declares a no-argument get returning Object.
 */
package app.marker;

import app.value.ValueSource;

public interface ValueSupplier extends ExtendedMarker, ValueSource
{
    Object get();
}
