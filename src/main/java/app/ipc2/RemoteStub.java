package app.ipc2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base class for binder stubs. Subclasses handle calls in
 * {@link RemoteStub#handleTransaction}; {@link RemoteStub#onTransact} is final
 * and checks the interface token of user transactions first.
 */
public abstract class RemoteStub extends Binder implements IInterface {
	/**
	 * Construct a new {@link RemoteStub}.
	 * @param descriptor the descriptor assigned to the instance of this stub.
	 */
	protected RemoteStub(String descriptor) {
		// After this, queryLocalInterface with the same descriptor returns this stub.
		this.attachInterface(this, descriptor);
	}

	@Override
	public final IBinder asBinder() { return this; }

	/**
	 * Returning false reports the code as not handled.
	 */
	protected boolean handleTransaction(int code, Parcel data, Parcel reply,
										int flags) {
		return false;
	}

	@Override
	public final boolean onTransact(int code, Parcel data, Parcel reply,
									int flags) throws RemoteException {
		// Codes up to LAST_CALL_TRANSACTION are user calls, and enforceInterface throws
		// SecurityException on a wrong token. Higher codes go to Binder first, and only the codes
		// it leaves unhandled reach handleTransaction.
		if (code <= LAST_CALL_TRANSACTION)
			data.enforceInterface(getInterfaceDescriptor());
		else if (super.onTransact(code, data, reply, flags))
			return true;

		return this.handleTransaction(code, data, reply, flags);
	}
}
