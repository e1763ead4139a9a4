package callbacks;

import android.os.RemoteException;

/**
 * The work of one API call: runs against the connected client and completes the task source.
 */
public interface ServiceCallback {
    void execute(Object client, Object taskSource) throws RemoteException;
}
