/*
 * Queues API calls and runs them on one GmsClient that is built on first use. submitCall hands
 * each call to a handler on the main looper. runOrWait then either runs the call at once or puts
 * it in the waiting list and starts a single connect. The connection callbacks on this object
 * empty that list: they run every parked call on success, or fail each task on failure. The
 * connecting flag stops a second connect while one is pending, and every callback clears it so a
 * later call can connect again.
 */
package client;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;

import app.auth.internal.AccountRequest;
import app.auth.internal.GmsClient;
import app.lifecycle2.BundleListener;
import app.lifecycle2.ResultListener;
import app.tasks.internal.Task;
import app.tasks.internal.TaskCompletionSource;

/**
 * Runs calls on an API's client without a GoogleApiClient: the first call builds the client and
 * connects it; calls wait until it is connected and then run, each completing its own task. A
 * failed connection fails the waiting calls with an ApiException.
 */
public class ConnectionlessClient implements BundleListener, ResultListener {

    public static final class Mode {
        public static final Mode DEFAULT = new Mode();

        private Mode() {
        }
    }

    private final Context context;
    private final ApiOptions api;
    private final Object settings;
    private final Handler handler;
    /**
     * Each entry is a pair: the ApiTaskCall at index 0 and its TaskCompletionSource at index 1.
     * onConnected and onConnectionFailed cast by these positions.
     */
    private final ArrayList<Object[]> waiting = new ArrayList<>();
    private GmsClient client;
    /**
     * True from the connect request until any connection callback arrives; runOrWait only calls
     * connect while it is false.
     */
    private boolean connecting;

    public ConnectionlessClient(Context context, ApiOptions api, Object settings, Mode mode) {
        this.context = context.getApplicationContext();
        this.api = api;
        this.settings = settings;
        this.handler = new Handler(Looper.getMainLooper());
    }

    protected Task submitCall(final com.google.android.gms.common.api.internal.ApiTaskCall call) {
        final TaskCompletionSource source = new TaskCompletionSource();
        // The call is posted rather than run here, so runOrWait and the fields it shares are
        // reached from the main looper's thread. The task is returned before the call starts.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                runOrWait(call, source);
            }
        });
        return source.getTask();
    }

    private void runOrWait(com.google.android.gms.common.api.internal.ApiTaskCall call, TaskCompletionSource source) {
        if (this.client == null) {
            // This object is passed as both listeners, so its onConnected, onConnectionSuspended
            // and onConnectionFailed receive this client's events.
            this.client = (GmsClient) this.api.getBuilder().buildClient(this.context, this.handler.getLooper(),
                    new AccountRequest.Builder().build(), this.settings, this, this);
        }
        if (this.client.isConnected()) {
            run(call, source);
            return;
        }
        // The call is queued before the connecting check, so a call that arrives while a connect
        // is pending joins the same batch.
        this.waiting.add(new Object[]{call, source});
        if (!this.connecting) {
            this.connecting = true;
            this.client.connect(this.client.new ConnectionResultHandler());
        }
    }

    private void run(com.google.android.gms.common.api.internal.ApiTaskCall call, TaskCompletionSource source) {
        try {
            call.run(this.client, source);
        } catch (RemoteException e) {
            // A RemoteException fails only this call's task; the client and the other calls are
            // left as they are.
            source.setException(new ApiException(new Status(8, e.getLocalizedMessage())));
        }
    }

    /** Connected: the waiting calls run. */
    @Override
    public void onConnected(Bundle connectionHint) {
        this.connecting = false;
        // The list is copied and cleared before any call runs, so it is empty again while the
        // batch executes.
        ArrayList<Object[]> calls = new ArrayList<>(this.waiting);
        this.waiting.clear();
        for (Object[] waitingCall : calls) {
            run((com.google.android.gms.common.api.internal.ApiTaskCall) waitingCall[0], (TaskCompletionSource) waitingCall[1]);
        }
    }

    /** Suspended: the next call connects again. */
    @Override
    public void onConnectionSuspended(int cause) {
        // Waiting calls stay queued. The next runOrWait finds a client that is not connected and
        // connecting false, connects again, and they run on that connection.
        this.connecting = false;
    }

    /** Not connected: the waiting calls fail. */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        this.connecting = false;
        // Every waiting task fails with this one status, which carries the ConnectionResult and
        // the API's name.
        Status status = new Status(result, "API: " + this.api.getName() + " is not available on this device. Connection failed with: " + result);
        ArrayList<Object[]> calls = new ArrayList<>(this.waiting);
        this.waiting.clear();
        for (Object[] waitingCall : calls) {
            ((TaskCompletionSource) waitingCall[1]).setException(new ApiException(status));
        }
    }
}
