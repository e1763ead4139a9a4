/*
 * Converts an AccountRequest2 to and from a parcel. writeRequest lays out its fields as tagged
 * entries with ids 1 to 8 and 10 to 15, and createFromParcel reads them back in any order into
 * local defaults, then passes them to the AccountRequest2 constructor. Both sides must keep the
 * same id for each field. Id 9 is neither written nor read, so a parcel carrying it falls into the
 * skip branch.
 */
package app.auth.internal;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

import app.parcel.ParcelReader;
import app.parcel.ParcelWriter;
import com.google.android.gms.common.Feature;

public final class RequestCreator implements Parcelable.Creator {
    /**
     * flags here are the parcel flags passed on to nested parcelables, separate from
     * request.flags, which is written as field 3.
     */
    static void writeRequest(AccountRequest2 request, Parcel parcel, int flags) {
        // The returned position must be handed to closeHeader at the end so that readHeader on the
        // reading side gets this object's end position.
        int header = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, request.version);
        ParcelWriter.writeInt(parcel, 2, request.sessionId);
        ParcelWriter.writeInt(parcel, 3, request.flags);
        ParcelWriter.writeString(parcel, 4, request.requestedPackage, false);
        ParcelWriter.writeBinder(parcel, 5, request.binder, false);
        // Scopes are written as a typed array so createFromParcel can rebuild them with
        // Scope.CREATOR.
        ParcelWriter.writeParcelableArray(parcel, 6, request.scopes, flags, false);
        ParcelWriter.writeBundle(parcel, 7, request.extras, false);
        ParcelWriter.writeParcelable(parcel, 8, request.account, flags, false);
        // Features and requested features are both Feature arrays. They are told apart only by
        // ids 10 and 11.
        ParcelWriter.writeParcelableArray(parcel, 10, request.features, flags, false);
        ParcelWriter.writeParcelableArray(parcel, 11, request.requestedFeatures, flags, false);
        ParcelWriter.writeBoolean(parcel, 12, request.includeProfile);
        ParcelWriter.writeInt(parcel, 13, request.apiType);
        ParcelWriter.writeBoolean(parcel, 14, request.allowRetry);
        // Field 15 comes from getPackageName rather than from a field read directly, unlike
        // requestedPackage in field 4.
        ParcelWriter.writeString(parcel, 15, request.getPackageName(), false);
        ParcelWriter.closeHeader(parcel, header);
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        // header is the end position of this object; the loop stops there even if more data
        // follows in the parcel.
        int header = ParcelReader.readHeader(in);
        // Each local keeps its default of 0, false or null when its id is absent, and that default
        // is what the constructor receives.
        int flags = 0;
        int version = 0;
        int sessionId = 0;
        String requestedPackage = null;
        IBinder binder = null;
        Scope[] scopes = null;
        Bundle extras = null;
        Account account = null;
        Feature[] features = null;
        Feature[] requestedFeatures = null;
        boolean includeProfile = false;
        int apiType = 0;
        boolean allowRetry = false;
        String packageName = null;
        while (in.dataPosition() < header) {
            int field = ParcelReader.readFieldHeader(in);
            switch (ParcelReader.getFieldId(field)) {
                case 1:
                    version = ParcelReader.readInt(in, field);
                    break;
                case 2:
                    sessionId = ParcelReader.readInt(in, field);
                    break;
                case 3:
                    flags = ParcelReader.readInt(in, field);
                    break;
                case 4:
                    requestedPackage = ParcelReader.readString(in, field);
                    break;
                case 5:
                    binder = ParcelReader.readBinder(in, field);
                    break;
                case 6:
                    scopes = ParcelReader.readTypedArray(in, field, Scope.CREATOR);
                    break;
                case 7:
                    extras = ParcelReader.readBundle(in, field);
                    break;
                case 8:
                    account = ParcelReader.readParcelable(in, field, Account.CREATOR);
                    break;
                // Case 13 sits out of numeric order, which has no effect because the switch
                // matches by id value.
                case 13:
                    apiType = ParcelReader.readInt(in, field);
                    break;
                case 10:
                    features = ParcelReader.readTypedArray(in, field, Feature.CREATOR);
                    break;
                case 11:
                    requestedFeatures = ParcelReader.readTypedArray(in, field, Feature.CREATOR);
                    break;
                case 12:
                    includeProfile = ParcelReader.readBoolean(in, field);
                    break;
                case 14:
                    allowRetry = ParcelReader.readBoolean(in, field);
                    break;
                case 15:
                    packageName = ParcelReader.readString(in, field);
                    break;
                default:
                    // Unknown ids, including 9, are skipped so the read continues at the next
                    // field.
                    ParcelReader.skipField(in, field);
                    break;
            }
        }
        ParcelReader.finishHeader(in, header);
        // Argument order follows field ids 1 to 8 and 10 to 15; swapping two ints or two Feature
        // arrays here would still compile but assign the wrong values.
        return new AccountRequest2(version, sessionId, flags, requestedPackage, binder, scopes, extras, account, features, requestedFeatures, includeProfile, apiType, allowRetry, packageName);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AccountRequest2[size];
    }
}
