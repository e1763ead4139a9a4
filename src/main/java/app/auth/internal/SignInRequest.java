/*
 * Parcelable sign-in request carrying an account, flags and a GoogleSignInAccount. It is written
 * in the field-tagged layout with ids 1 to 4 and read back through AccountResultCreator.
 */
package app.auth.internal;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.AbstractSafeParcelable;
import app.parcel.ParcelWriter;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class SignInRequest extends AbstractSafeParcelable {

	public static final Parcelable.Creator<SignInRequest> CREATOR = new AccountResultCreator();

	final int version;
	private final Account account;
	private final int flags;
	private final GoogleSignInAccount signInAccount;

	SignInRequest(int version, Account account, int flags, GoogleSignInAccount signInAccount) {
		this.version = version;
		this.account = account;
		this.flags = flags;
		this.signInAccount = signInAccount;
	}

	@Override
	public final void writeToParcel(Parcel parcel, int flags) {
		// beginHeader returns a position that closeHeader uses to close the enclosing field block,
		// so every field write has to sit between the two calls.
		int header = ParcelWriter.beginHeader(parcel);

		ParcelWriter.writeInt(parcel, 1, this.version);

		ParcelWriter.writeParcelable(parcel, 2, this.account, flags, false);

		ParcelWriter.writeInt(parcel, 3, this.flags);
		ParcelWriter.writeParcelable(parcel, 4, this.signInAccount, flags, false);

		ParcelWriter.closeHeader(parcel, header);
	}

	/**
	 * Public constructor that fixes the version at 2.
	 */
	public SignInRequest(Account account, int flags, GoogleSignInAccount signInAccount) {
		this(2, account, flags, signInAccount);
	}
	
}
