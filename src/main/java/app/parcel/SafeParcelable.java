/*
 * Marks Parcelable types as safe parcelables and defines a sentinel null string.
 */
package app.parcel;

import android.os.Parcelable;

@SuppressWarnings("unused")
public interface SafeParcelable extends Parcelable {

    public static final String NULL = "SAFE_PARCELABLE_NULL_STRING";
}
