package app.ipc2;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base class for binder proxies.
 *
 * Provide two utilities ({@link #transactRemote(int, Parcel)} and
 * {@link #newInterfaceParcel()}) for sending IPC requests.
 */
public abstract class RemoteProxy implements IInterface {
	private final IBinder remote;
	private final String descriptor;

	protected RemoteProxy(IBinder remote, String descriptor) {
		this.remote = remote;
		this.descriptor = descriptor;
	}

	@Override
	public final IBinder asBinder() { return this.remote; }

	/**
	 * Send IPC with transaction code {@code code}. All arguments are supplied
	 * by {@code request}, which is recycled here, so do not use it afterwards.
	 * <p>
	 * Also note that interface token must be written using {@link #newInterfaceParcel()}.
	 * @param code the transaction code
	 * @param request the object holding data to be sent with the transaction
	 * @return a {@link Parcel} object holding data from the remote
	 * @throws RemoteException when a remote exception occurs
	 */
	protected final Parcel transactRemote(int code, Parcel request)
			throws RemoteException {
		final Parcel reply = Parcel.obtain();
		try {
			// Flags 0 make a blocking call that waits for the reply.
			this.remote.transact(code, request, reply, 0);
			// Rethrows an exception the remote side wrote into the reply, so callers see remote
			// failures as exceptions.
			reply.readException();
		} catch (RemoteException | RuntimeException r) {
			reply.recycle();
			throw r;
		} finally { request.recycle(); }
		// The caller owns the returned reply and must recycle it.
		return reply;
	}

	/**
	 * Obtain a parcel that has interface token written.
	 * <p>
	 * Once passed to {@link #transactRemote(int, Parcel)}, the returned parcel is recycled there.
	 * @return a {@link Parcel} object with interface token written
	 */
	protected final Parcel newInterfaceParcel() {
		final Parcel parcel = Parcel.obtain();
		// The token goes first, so the stub's enforceInterface check can match this descriptor.
		parcel.writeInterfaceToken(this.descriptor);
		return parcel;
	}
}
