/*
 * Tests the telemetry client against fake Play services binders: a broker binder wrapping a
 * telemetry service binder that records what it receives. Before each test, the ConnectionManager
 * singleton is cleared by reflection so the new application is used. offerTelemetryService makes
 * bindService for the telemetry start intent answer with the broker. The tests cover a logged
 * record arriving, the failure when no binder answers, and a client connecting and disconnecting.
 * The asynchronous steps run on the main looper, so each one is followed by idling it.
 */
package telemetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.internal.GmsServiceBrokerBinder;
import com.google.android.gms.common.internal.service.ClientTelemetryServiceBinder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.auth.internal.AccountRequest;
import app.auth.internal.ApiKey;
import app.auth.internal.ClientFactory;
import app.auth.internal.ConnectionManager;
import app.auth.internal.GmsClient;
import app.auth.internal.RecordParcel;
import app.auth.internal.StatusResult;
import app.lifecycle2.BundleListener;
import app.lifecycle2.ResultListener;
import app.tasks.internal.Task;

@RunWith(RobolectricTestRunner.class)
public class TelemetryClientTest {
    private Application app;
    /**
     * New binders for each test instance; service.getRecords() and broker.getRequests() show what
     * reached them.
     */
    private final ClientTelemetryServiceBinder service = new ClientTelemetryServiceBinder();
    private final GmsServiceBrokerBinder broker = new GmsServiceBrokerBinder(service);

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The connection manager keeps the first context it is given; each test has a new application.
        Field instance = ConnectionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private void offerTelemetryService() {
        // The shadow answers only a bind whose intent matches this action and package, and it
        // answers with the broker binder.
        Intent intent = new Intent("com.google.android.gms.common.telemetry.service.START").setPackage("com.google.android.gms");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.google.android.gms", "ClientTelemetryService"), broker);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void logReachesTheTelemetryService() {
        offerTelemetryService();
        StatusResult record = new StatusResult(7, null);
        // Only the count of items is checked, so the record's field values are arbitrary.
        record.addItem(new RecordParcel(1, 2, 0, 10L, 20L, null, null, 0, -1));

        // apply returns a Task at once; the bind and the service call happen while idle() drains
        // the main looper.
        Task task = ClientFactory.create(app).apply(record);
        idle();

        assertTrue(task.isSuccessful());
        List<StatusResult> records = service.getRecords();
        assertEquals(1, records.size());
        assertEquals(7, records.get(0).getStatusCode());
        assertEquals(1, records.get(0).getItems().size());
        // The broker must have seen exactly one request for the single log.
        assertEquals(1, broker.getRequests());
    }

    @Test
    public void logFailsWhenNoServiceAnswersTheBind() {
        // Without offerTelemetryService the shadow has no binder registered for the telemetry
        // intent.
        Task task = ClientFactory.create(app).apply(new StatusResult(7, null));
        idle();

        assertFalse(task.isSuccessful());
        ApiException failure = (ApiException) task.getException();
        // The task fails with API_NOT_CONNECTED, and the underlying connection error is carried in
        // the status.
        assertEquals(CommonStatusCodes.API_NOT_CONNECTED, failure.getStatusCode());
        // A bind answered without a binder fails the connection as unavailable (16).
        assertEquals(ConnectionResult.API_UNAVAILABLE, failure.getStatus().getConnectionResult().getErrorCode());
        assertTrue(service.getRecords().isEmpty());
    }

    @Test
    public void clientConnectsThroughTheBrokerAndDisconnectUnbinds() {
        offerTelemetryService();
        List<String> events = new ArrayList<>();
        Listener listener = new Listener(events);
        // One Listener serves both as connection callbacks and as failure listener, so events logs
        // every callback in order.
        GmsClient client = (GmsClient) new TelemetryClientFactory().buildClient(app, Looper.getMainLooper(),
                new AccountRequest.Builder().build(), ApiKey.DEFAULT_KEY, listener, listener);

        // ConnectionResultHandler is an inner class, so it is created on this client.
        client.connect(client.new ConnectionResultHandler());
        // connect is asynchronous: the client stays in the connecting state until the looper runs.
        assertTrue(client.isConnecting());
        idle();

        assertEquals(List.of("connected"), events);
        assertTrue(client.isConnected());
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());

        // disconnect changes the client's state at once, while the unbinding is only checked after
        // looper time has passed.
        client.disconnect();
        assertFalse(client.isConnected());
        // The shared binding is let go once it has stayed unused for a while.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // After six seconds of looper time, one unbound connection must be reported.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        // A deliberate disconnect must add no suspended or failed event.
        assertEquals(List.of("connected"), events);
    }

    /**
     * Records callbacks as strings so that a test can compare whole sequences.
     */
    private static final class Listener implements BundleListener, ResultListener {
        private final List<String> events;

        Listener(List<String> events) {
            this.events = events;
        }

        @Override
        public void onConnected(Bundle connectionHint) {
            events.add("connected");
        }

        @Override
        public void onConnectionSuspended(int errorCode) {
            events.add("suspended " + errorCode);
        }

        @Override
        public void onConnectionFailed(ConnectionResult result) {
            events.add("failed " + result.getErrorCode());
        }
    }
}
