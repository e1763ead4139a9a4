/*
 * Robolectric tests for the AppAnalytics client against the test measurement service. They check
 * that events and user properties reach the service through the analytics thread, that screen
 * names survive an activity being recreated, and that the client falls back to empty results and
 * defaults when the measurement module is absent. Every test resets the static singleton and
 * reinstalls the module first, then drains the client's executor before it reads the service. This
 * is needed because calls are queued rather than run at once.
 */
package analytics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.dynamite.descriptors.com.google.android.gms.measurement.dynamite.ModuleDescriptor;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppAnalyticsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Robolectric hands out a fresh Application for each test, so the singleton must be
        // cleared to bind to it.
        app = RuntimeEnvironment.getApplication();
        // getInstance keeps the first instance; each test has a new application.
        Field instance = AppAnalytics.class.getDeclaredField("instance");
        // The field is private, so reflection must lift the access check before writing it.
        instance.setAccessible(true);
        // A null target is how a static field is set through reflection.
        instance.set(null, null);
        // The measurement module is installed unless a test removes it.
        ModuleDescriptor.MODULE_VERSION = 1;
    }

    // Waits until every task queued so far has run on the analytics thread.
    private static void drain(AppAnalytics analytics) throws Exception {
        // The five-second bound turns a stuck analytics thread into a TimeoutException instead of
        // a hung test.
        analytics.executor.submit(() -> { }).get(5, TimeUnit.SECONDS);
    }

    private static AppMeasurementDynamiteService serviceOf(AppAnalytics analytics) throws Exception {
        drain(analytics);
        // The client only exposes the service interface; casting its binder back to the test
        // service gives access to what it recorded, once the drain has let the connection finish.
        return (AppMeasurementDynamiteService) AppAnalytics.getService(analytics).asBinder();
    }

    @Test
    public void loggedEventReachesTheServiceWithItsParameters() throws Exception {
        AppAnalytics analytics = AppAnalytics.getInstance(app, null, null, null, null);
        Bundle params = new Bundle();
        params.putString("tool", "trim");
        params.putLong("duration", 12L);

        // The event is queued and sent later, so nothing can be asserted before serviceOf drains
        // the executor.
        analytics.logEventNow("app", "video_saved", params);
        AppMeasurementDynamiteService service = serviceOf(analytics);

        List<AppMeasurementDynamiteService.Event> events = service.getEvents();
        assertEquals(1, events.size());
        assertEquals("app", events.get(0).origin);
        assertEquals("video_saved", events.get(0).name);
        assertEquals("trim", events.get(0).params.getString("tool"));
        assertEquals(12L, events.get(0).params.getLong("duration"));
        // The client reports its own origin, separate from the "app" origin passed with the event.
        assertEquals("fa", analytics.getOrigin());
    }

    @Test
    public void userPropertiesReadBackThroughTheBundleFuture() throws Exception {
        AppAnalytics analytics = AppAnalytics.getInstance(app, null, null, null, null);

        // The first string travels in the service's origin slot, the second is the property name.
        analytics.setProperty("app", "favorite_tool", "merge", true);
        analytics.setProperty("app", "exports", 3L, true);
        Map<String, Object> expected = new HashMap<>();
        expected.put("favorite_tool", "merge");
        expected.put("exports", 3L);

        // Both properties come back in one map keyed by property name, with the long kept as a
        // Long.
        assertEquals(expected, analytics.getUserProperties("app", null, false));
        // The client falls back to 25 when the service does not answer.
        serviceOf(analytics).maxUserProperties = 40;
        // 40 is the value planted on the service, so this proves the answer came from the service
        // and not from the fallback.
        assertEquals(40, analytics.getMaxUserProperties("app"));
    }

    @Test
    public void currentScreenOfAnActivityReachesTheServiceAndSurvivesRecreation() throws Exception {
        AppAnalytics analytics = AppAnalytics.getInstance(app, null, null, null, null);
        // setup() drives the activity through create, start and resume.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();

        analytics.setCurrentScreen(controller.get(), "Trimmer", "VideoTrimmer");
        AppMeasurementDynamiteService service = serviceOf(analytics);
        assertArrayEquals(new String[] {"Trimmer", "VideoTrimmer"}, service.getScreen(controller.get()));

        // The saved state the service hands back (within the listener's 50 ms) is merged into the
        // activity's bundle and given to the service again when the activity is created anew.
        controller.pause().stop();
        // Draining after stop lets the saved-state handoff queued on the analytics thread finish
        // before recreation.
        drain(analytics);
        controller.recreate();
        drain(analytics);
        // The same service object is asked about the new activity instance, so matching names
        // prove the state was restored.
        assertArrayEquals(new String[] {"Trimmer", "VideoTrimmer"}, service.getScreen(controller.get()));
    }

    @Test
    public void withoutTheServiceTheProxyDisablesItselfAndCallsReturn() throws Exception {
        // A module version of 0 makes the measurement module look uninstalled for this client.
        ModuleDescriptor.MODULE_VERSION = 0;
        AppAnalytics analytics = AppAnalytics.getInstance(app, null, null, null, null);

        analytics.logEventNow("app", "video_saved", new Bundle());
        analytics.setProperty("app", "favorite_tool", "merge", true);
        drain(analytics);

        // With no service, the client turns off data collection instead of failing, and every
        // getter below returns its fallback.
        assertTrue(AppAnalytics.isDataCollectionDisabled(analytics));
        assertNull(AppAnalytics.getService(analytics));
        assertTrue(analytics.getUserProperties("app", null, false).isEmpty());
        assertEquals(25, analytics.getMaxUserProperties("app"));
        assertNull(analytics.getAppInstanceId());
    }
}
