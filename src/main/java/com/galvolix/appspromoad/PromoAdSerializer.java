package com.galvolix.appspromoad;

import android.os.Parcel;
import android.util.Base64;

/**
 * Turns the stored promo ad into text for the preferences and back: a leading 1 marks a
 * SizedPromoAd, 0 a plain PromoAd, then the ad's own parcel fields, all as Base64. "" is no ad.
 */
class PromoAdSerializer {

    static String serialize(PromoAd promoAd) {
        if (promoAd == null) {
            return "";
        }
        final Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInt(promoAd instanceof SizedPromoAd ? 1 : 0);
            promoAd.writeToParcel(parcel, 0);
            return Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP);
        } finally {
            parcel.recycle();
        }
    }

    static PromoAd deserialize(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        final byte[] bytes = Base64.decode(text, Base64.NO_WRAP);
        final Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            return parcel.readInt() == 1 ? SizedPromoAd.CREATOR.createFromParcel(parcel) : PromoAd.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
