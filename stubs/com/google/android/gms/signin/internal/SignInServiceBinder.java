package com.google.android.gms.signin.internal;

import android.accounts.Account;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.android.gms.common.ConnectionResult;

import app.auth.internal.ResolveAccountRequest;
import app.parcel.ParcelWriter;

/**
 * Stand-in for Google Play services' sign-in service (interface
 * com.google.android.gms.signin.internal.ISignInService). It runs in process and answers a sign-in
 * call (transaction 12) on the caller's ISignInCallbacks (transaction 8) with a sign-in response:
 * success, resolved to an account accessor that gives the device account set here.
 */
public class SignInServiceBinder extends Binder {
    private static final String DESCRIPTOR = "com.google.android.gms.signin.internal.ISignInService";
    private static final String CALLBACKS = "com.google.android.gms.signin.internal.ISignInCallbacks";

    private final Account account;

    public SignInServiceBinder(Account account) {
        this.account = account;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 12) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        if (data.readInt() != 0) {
            signin.StatusResult.CREATOR.createFromParcel(data); // the request
        }
        IBinder callbacks = data.readStrongBinder();
        Parcel answer = Parcel.obtain();
        Parcel answerReply = Parcel.obtain();
        try {
            answer.writeInterfaceToken(CALLBACKS);
            answer.writeInt(1);
            int response = ParcelWriter.beginHeader(answer);
            ParcelWriter.writeInt(answer, 1, 1);
            ParcelWriter.writeParcelable(answer, 2, ConnectionResult.RESULT_SUCCESS, 0, false);
            ParcelWriter.writeParcelable(answer, 3, resolution(), 0, false);
            ParcelWriter.closeHeader(answer, response);
            callbacks.transact(8, answer, answerReply, 0);
            answerReply.readException();
        } finally {
            answer.recycle();
            answerReply.recycle();
        }
        reply.writeNoException();
        return true;
    }

    /** The resolved account: version 2, the accessor, success, no flags. */
    private Parcelable resolution() {
        Parcel parcel = Parcel.obtain();
        try {
            int header = ParcelWriter.beginHeader(parcel);
            ParcelWriter.writeInt(parcel, 1, 2);
            ParcelWriter.writeBinder(parcel, 2, new AccountAccessor(account), false);
            ParcelWriter.writeParcelable(parcel, 3, ConnectionResult.RESULT_SUCCESS, 0, false);
            ParcelWriter.writeBoolean(parcel, 4, false);
            ParcelWriter.writeBoolean(parcel, 5, false);
            ParcelWriter.closeHeader(parcel, header);
            parcel.setDataPosition(0);
            return ResolveAccountRequest.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** The device account, given out on transaction 2 of IAccountAccessor. */
    static final class AccountAccessor extends Binder {
        private final Account account;

        AccountAccessor(Account account) {
            this.account = account;
            attachInterface(null, "com.google.android.gms.common.internal.IAccountAccessor");
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 2) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface("com.google.android.gms.common.internal.IAccountAccessor");
            reply.writeNoException();
            reply.writeInt(1);
            account.writeToParcel(reply, 0);
            return true;
        }
    }
}
