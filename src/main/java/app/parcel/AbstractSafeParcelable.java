/*
 * Base for safe parcelables that always report no special contents.
 */
package app.parcel;

public abstract class AbstractSafeParcelable implements SafeParcelable {

    @Override
    @SuppressWarnings("all")
    public final int describeContents() {
        return 0;
    }
}
