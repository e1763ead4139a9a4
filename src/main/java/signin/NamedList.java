/*
 * Pairs a list of strings with an account name as a parcelable, writing them as fields 1 and 2.
 * NamedListCreator reads these fields back into a new instance.
 */
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.AbstractSafeParcelable;
import app.parcel.ParcelWriter;

import java.util.List;

    /**
     * The list is stored as given, not copied.
     */
    public final class NamedList extends AbstractSafeParcelable { public static final Parcelable.Creator<NamedList> CREATOR = new NamedListCreator();private final List scopes;

        private final String accountName;

        public NamedList(List scopes, String accountName) {
            this.scopes = scopes;
            this.accountName = accountName;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            int size = ParcelWriter.beginHeader(dest);
            ParcelWriter.writeStringList(dest, 1, scopes, false);
            ParcelWriter.writeString(dest, 2, accountName, false);
            ParcelWriter.closeHeader(dest, size);
        }
    }
