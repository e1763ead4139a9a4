/*
 * Adds a width and height in pixels to a PromoAd; the dialog uses them to fix the image's aspect
 * ratio. They travel through a Parcel after all the base fields.
 */
package com.galvolix.appspromoad;

import android.os.Parcel;
import android.os.Parcelable;

class SizedPromoAd extends PromoAd implements Parcelable {
    /**
     * A zero or negative width or height makes the dialog drop the fixed aspect ratio.
     */
    private int width;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    private int height;

    // --------------------------------------
    // Parcelable implementation
    // --------------------------------------

    public static final Parcelable.Creator<SizedPromoAd> CREATOR =
            new Parcelable.Creator<SizedPromoAd> () {
                public SizedPromoAd createFromParcel(Parcel in) {
                    return new SizedPromoAd(in);
                }

                public SizedPromoAd[] newArray(int size) {
                    return new SizedPromoAd[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go first and the two ints after, matching the constructor, which calls
        // super(in) before reading width and then height.
        super.writeToParcel(dest, flags);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    protected SizedPromoAd(Parcel in) {
        super(in);
        width = in.readInt();
        height = in.readInt();
    }
}
