/*
 * Rebuilds a SignInRequest from a parcel laid out as a header followed by numbered fields. It
 * reads the header to learn where the object ends, then loops over field headers, dispatching on
 * each field id, and closes the header once the loop reaches that end. Fields absent from the
 * parcel keep their defaults of zero or null.
 */
package app.auth.internal;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class AccountResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The returned value is the parcel position where this object ends; the loop below stops
        // once dataPosition reaches it.
        int validateObjectHeader = app.parcel.ParcelReader.readHeader(parcel);
        int version = 0;
        Account account = null;
        GoogleSignInAccount signInAccount = null;
        int requestCode = 0;

        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = app.parcel.ParcelReader.readFieldHeader(parcel);
            int fieldId = app.parcel.ParcelReader.getFieldId(readHeader);
            if (fieldId == 1) {
                version = app.parcel.ParcelReader.readInt(parcel, readHeader);
            } else if (fieldId == 2) {
                account = app.parcel.ParcelReader.readParcelable(parcel, readHeader, Account.CREATOR);
            } else if (fieldId == 3) {
                requestCode = app.parcel.ParcelReader.readInt(parcel, readHeader);
            } else if (fieldId == 4) {
                signInAccount = app.parcel.ParcelReader.readParcelable(parcel, readHeader, GoogleSignInAccount.CREATOR);
            } else {
                // Ids other than 1 to 4 are skipped rather than rejected, so a parcel carrying
                // extra fields still parses.
                app.parcel.ParcelReader.skipField(parcel, readHeader);
            }
        }
        // Runs only after the loop, so every field up to the end position has been consumed first.
        app.parcel.ParcelReader.finishHeader(parcel, validateObjectHeader);
        return new SignInRequest(version, account, requestCode, signInAccount);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SignInRequest[size];
    }
}
