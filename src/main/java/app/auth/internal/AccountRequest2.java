/*
 * Holds one request for the service broker's getService: the caller's session, package, scopes,
 * account, extras and feature lists. RequestCreator writes it to a parcel, and CREATOR rebuilds
 * instances from one.
 */
package app.auth.internal;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.AbstractSafeParcelable;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.Feature;

// Parcelable request carrying the caller's package, scopes, account, extras and features
public class AccountRequest2 extends AbstractSafeParcelable {

	/**
	 * Reads requests back from a parcel, using the same creator class whose writeRequest does the
	 * writing.
	 */
	public static final Parcelable.Creator<AccountRequest2> CREATOR = new RequestCreator();

	final int version;

	final int sessionId;

	int flags;

	String requestedPackage;

	IBinder binder;

	Scope[] scopes;

	Bundle extras;

	Account account;

	Feature[] features;

	Feature[] requestedFeatures;

	boolean allowRetry;

	int apiType;

	boolean includeProfile;

	private String packageName;

	AccountRequest2(int version, int sessionId, int flags, String requestedPackage, IBinder binder, Scope[] scopes, Bundle extras, Account account, Feature[] features, Feature[] requestedFeatures, boolean allowRetry, int apiType, boolean includeProfile, String packageName) {

		this.version = version;
		this.sessionId = sessionId;
		this.flags = flags;

		if("com.google.android.gms".equals(requestedPackage)) {
			this.requestedPackage = "com.google.android.gms";
		}
		else {
			this.requestedPackage = requestedPackage;
		}

		// versions below 2 carry the account behind the binder
		if(version< 2) {
			// For versions below 2, a non-null binder is turned into an Account through the
			// accessor stub. The binder field then stays null and the account argument is ignored.
			this.account = binder != null ? AccountUtils.toAccount(IAccountAccessor.AccountAccessorStub.asInterface(binder)) : null;
		}
		else {
			// From version 2 on, binder and account are kept exactly as passed.
			this.binder = binder;
			this.account = account;
		}
		this.scopes = scopes;
		this.extras = extras;
		this.features = features;
		this.requestedFeatures = requestedFeatures;
		this.includeProfile = includeProfile;
		this.apiType = apiType;
		this.allowRetry = allowRetry;
		this.packageName = packageName;
	}

	public final String getPackageName() {
		return this.packageName;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		RequestCreator.writeRequest(this, dest, flags);
	}

	/**
	 * Starts a fresh request at version 6, with flags set to the Google Play services version code
	 * and retry allowed. Scopes, account, extras, features and the requested package stay null
	 * until set.
	 */
	public AccountRequest2(int sessionId, String packageName) {
		this.version = 6;
		this.flags = GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
		this.sessionId = sessionId;
		this.allowRetry = true;
		this.packageName = packageName;
	}
	
}
