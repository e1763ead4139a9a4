/*
 * Holds one promotional ad: a version, a type, click and image URLs, per-language titles and
 * descriptions, and a clicked flag, and can be written to and read from a Parcel. Title and
 * description lookups take a language code and fall back to the en entry, then to an empty string.
 * The Parcel layout has a fixed order: two ints, then the titles as a count followed by key and
 * value strings, the descriptions in the same form, the two URLs, and the clicked flag as 0 or 1.
 */
package com.galvolix.appspromoad;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class PromoAd implements Parcelable {
    /**
     * Only this value makes the dialog show a video; any other type is treated as an image ad.
     */
    public static final int TYPE_YOUTUBE = 1;

    public boolean getClicked() {
        return clicked;
    }

    private int version;
    private int type;
    /**
     * Raw maps from language code to text; the casts to String rely on every value being a string.
     */
    private Map titles;
    private String clickUrl;
    private String imageUrl;
    private Map descriptions;

    /**
     * Set once the action button has been used; PromoAdManager then stops returning this ad.
     */
    private boolean clicked = false;

    /**
     * With titles {en: Hello, de: Hallo}, de gives Hallo and fr gives Hello; a null map, or a map
     * with neither key, gives an empty string.
     */
    public String getTitle(String locale) {
        if (titles != null && titles.containsKey(locale)) {
            return (String) titles.get(locale);
        } else if (titles != null && titles.containsKey("en")){
            return (String) titles.get("en");
        } else {
            return "";
        }
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public int getType() {
        return type;
    }

    public String getDescription(String locale) {
        if (descriptions != null && descriptions.containsKey(locale)) {
            return (String) descriptions.get(locale);
        } else if (descriptions != null && descriptions.containsKey("en")){
            return (String) descriptions.get("en");
        } else {
            return "";
        }
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    // ----------------------------------
    // Parcelable implementation
    // ----------------------------------

    public static final Parcelable.Creator<PromoAd> CREATOR =
            new Parcelable.Creator<PromoAd> () {
                public PromoAd createFromParcel(Parcel in) {
                    return new PromoAd(in);
                }

                public PromoAd[] newArray(int size) {
                    return new PromoAd[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(version);
        dest.writeInt(type);
        dest.writeInt(titles.size());
        // Each entry is written as key then value, the order in which the Parcel constructor puts
        // them back.
        for (Map.Entry<String, String> entry : ((Map<String, String>) titles).entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeInt(descriptions.size());
        for (Map.Entry<String, String> entry : ((Map<String, String>) descriptions).entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeString(clickUrl);
        dest.writeString(imageUrl);
        dest.writeInt(clicked ? 1 : 0);
    }

    /**
     * Must read in exactly the order writeToParcel writes. SizedPromoAd calls this first and then
     * reads its own two ints.
     */
    protected PromoAd(Parcel in) {
        version = in.readInt();
        type = in.readInt();
        int size = in.readInt();
        titles = new HashMap(size);
        for (int i = 0; i < size; ++i) {
            ((Map<String, String>) titles).put(in.readString(), in.readString());
        }
        size = in.readInt();
        descriptions = new HashMap(size);
        for (int i = 0; i < size; ++i) {
            ((Map<String, String>) descriptions).put(in.readString(), in.readString());
        }
        clickUrl = in.readString();
        imageUrl = in.readString();
        // Any stored value other than 1 reads back as not clicked.
        clicked = in.readInt() == 1;
    }
}
