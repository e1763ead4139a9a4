package com.google.android.gms.measurement.internal;

import android.app.Activity;
import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Google Play services' measurement service (interface
 * com.google.android.gms.measurement.api.internal.IAppMeasurementDynamiteService), the binder that the
 * measurement dynamite module hands out (see its ModuleDescriptor stand-in). It runs in process and
 * decodes each call by its transaction code, as the service's own stub does: it keeps the logged
 * events, the user properties, the conditional user properties, the current screen of each activity
 * in the lifecycle, ad unit exposures, consent settings and health messages, and answers the calls
 * that take an IBundleReceiver with a Bundle (a single value under "r"). Calls before initialize fail
 * with the service's IllegalStateException.
 */
public class AppMeasurementDynamiteService extends Binder {
    public static final String DESCRIPTOR = "com.google.android.gms.measurement.api.internal.IAppMeasurementDynamiteService";
    private static final String RECEIVER = "com.google.android.gms.measurement.api.internal.IBundleReceiver";
    private static final String SCREEN_SERVICE = "com.google.app_measurement.screen_service";
    /** The number of user properties the service allows an app (getMaxUserProperties). */
    public int maxUserProperties = 25;

    /** A logged event as the service received it. */
    public static final class Event {
        public final String origin;
        public final String name;
        public final Bundle params;
        public final long timestamp;

        Event(String origin, String name, Bundle params, long timestamp) {
            this.origin = origin;
            this.name = name;
            this.params = params;
            this.timestamp = timestamp;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private Context context;
    private String appInstanceId;
    private final List<Event> events = new ArrayList<>();
    private final Map<String, Object> userProperties = new LinkedHashMap<>();
    private final List<Bundle> conditionalProperties = new ArrayList<>();
    // activities between created and destroyed -> {screen name, screen class} (null until set)
    private final Map<Activity, String[]> screens = new HashMap<>();
    private Activity resumed;
    private final Map<String, Long> adExposures = new HashMap<>();
    private final Bundle consent = new Bundle();
    private final List<String> healthMessages = new ArrayList<>();

    public AppMeasurementDynamiteService() {
        // No owner: a caller gets no local interface and talks through its proxy.
        attachInterface(null, DESCRIPTOR);
    }

    public synchronized List<Event> getEvents() {
        return new ArrayList<>(events);
    }

    public synchronized Map<String, Object> getUserProperties() {
        return new LinkedHashMap<>(userProperties);
    }

    /** The {name, class} screen set for a live activity, or null. */
    public synchronized String[] getScreen(Activity activity) {
        return screens.get(activity);
    }

    @Override
    protected synchronized boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code > LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        try {
            if (code != 1 && context == null) {
                throw new IllegalStateException("Attempting to perform action before initialize.");
            }
            if (!dispatch(code, data)) {
                return false;
            }
        } catch (RuntimeException e) {
            reply.writeException(e);
            return true;
        }
        reply.writeNoException();
        return true;
    }

    private boolean dispatch(int code, Parcel data) throws RemoteException {
        switch (code) {
            case 1: { // initialize(IObjectWrapper context, InitializationParams params, long timestamp)
                Context app = (Context) unwrap(data);
                if (data.readInt() != 0) {
                    // The parameters are a safe-parcelable object; none of its fields is needed here.
                    int end = SafeParcelReader.validateObjectHeader(data);
                    data.setDataPosition(end);
                }
                data.readLong();
                context = app.getApplicationContext();
                appInstanceId = UUID.randomUUID().toString().replace("-", "");
                return true;
            }
            case 2: { // logEvent(origin, name, params, autoLogging, immediate, timestamp)
                String origin = data.readString();
                String name = data.readString();
                Bundle params = readBundle(data);
                data.readInt();
                data.readInt();
                events.add(new Event(origin, name, params, data.readLong()));
                return true;
            }
            case 4: { // setUserProperty(origin, name, IObjectWrapper value, autoLogging, timestamp)
                data.readString();
                String name = data.readString();
                Object value = unwrap(data);
                if (value == null) {
                    userProperties.remove(name);
                } else {
                    userProperties.put(name, value);
                }
                return true;
            }
            case 5: { // getUserProperties(origin, propertyNamePrefix, includeInternal, receiver)
                data.readString();
                String prefix = data.readString();
                boolean includeInternal = data.readInt() != 0;
                Bundle result = new Bundle();
                for (Map.Entry<String, Object> property : userProperties.entrySet()) {
                    String name = property.getKey();
                    if ((prefix == null || name.startsWith(prefix)) && (includeInternal || !name.startsWith("_"))) {
                        putValue(result, name, property.getValue());
                    }
                }
                answer(data.readStrongBinder(), result);
                return true;
            }
            case 6: // getMaxUserProperties(origin, receiver)
                data.readString();
                answer(data.readStrongBinder(), value(maxUserProperties));
                return true;
            case 8: { // setConditionalUserProperty(Bundle property, long timestamp)
                Bundle property = readBundle(data);
                removeConditional(property.getString("name"));
                conditionalProperties.add(property);
                return true;
            }
            case 9: // clearConditionalUserProperty(name, clearEventName, clearEventParams)
                removeConditional(data.readString());
                return true;
            case 10: { // getConditionalUserProperties(origin, propertyNamePrefix, receiver)
                String origin = data.readString();
                String prefix = data.readString();
                ArrayList<Bundle> found = new ArrayList<>();
                for (Bundle property : conditionalProperties) {
                    String name = property.getString("name", "");
                    if ((origin == null || origin.equals(property.getString("origin"))) && (prefix == null || name.startsWith(prefix))) {
                        found.add(new Bundle(property));
                    }
                }
                Bundle result = new Bundle();
                result.putParcelableArrayList("r", found);
                answer(data.readStrongBinder(), result);
                return true;
            }
            case 15: { // setCurrentScreen(IObjectWrapper activity, screenName, screenClass, timestamp)
                Activity activity = (Activity) unwrap(data);
                String name = data.readString();
                String screenClass = data.readString();
                // Only an activity in the lifecycle (created, not yet destroyed) can carry a screen.
                if (screens.containsKey(activity)) {
                    screens.put(activity, new String[] {name, screenClass != null ? screenClass : activity.getClass().getSimpleName()});
                }
                return true;
            }
            case 16: // getCurrentScreenName(receiver)
            case 17: { // getCurrentScreenClass(receiver)
                String[] screen = resumed != null ? screens.get(resumed) : null;
                answer(data.readStrongBinder(), value(screen == null ? null : screen[code - 16]));
                return true;
            }
            case 19: // getCachedAppInstanceId(receiver)
                answer(data.readStrongBinder(), value(appInstanceId));
                return true;
            case 21: { // getGmpAppId(receiver): the google_app_id string resource of the app
                int id = context.getResources().getIdentifier("google_app_id", "string", context.getPackageName());
                answer(data.readStrongBinder(), value(id != 0 ? context.getString(id) : null));
                return true;
            }
            case 22: // generateEventId(receiver)
                answer(data.readStrongBinder(), value(random.nextLong()));
                return true;
            case 23: // beginAdUnitExposure(adUnitId, timestamp)
                adExposures.put(data.readString(), data.readLong());
                return true;
            case 24: // endAdUnitExposure(adUnitId, timestamp)
                adExposures.remove(data.readString());
                return true;
            case 25: // onActivityStarted(IObjectWrapper activity, timestamp)
            case 26: // onActivityStopped
                unwrap(data);
                return true;
            case 27: { // onActivityCreated(IObjectWrapper activity, Bundle savedInstanceState, timestamp)
                Activity activity = (Activity) unwrap(data);
                Bundle saved = readBundle(data);
                Bundle screen = saved != null ? saved.getBundle(SCREEN_SERVICE) : null;
                screens.put(activity, screen == null ? null : new String[] {screen.getString("name"), screen.getString("class")});
                return true;
            }
            case 28: // onActivityDestroyed
                screens.remove((Activity) unwrap(data));
                return true;
            case 29: // onActivityPaused
                if (unwrap(data) == resumed) {
                    resumed = null;
                }
                return true;
            case 30: // onActivityResumed
                resumed = (Activity) unwrap(data);
                return true;
            case 31: { // onActivitySaveInstanceState(IObjectWrapper activity, receiver, timestamp)
                String[] screen = screens.get((Activity) unwrap(data));
                Bundle result = null;
                if (screen != null) {
                    Bundle state = new Bundle();
                    state.putString("name", screen[0]);
                    state.putString("class", screen[1]);
                    result = new Bundle();
                    result.putBundle(SCREEN_SERVICE, state);
                }
                answer(data.readStrongBinder(), result);
                return true;
            }
            case 32: // performAction(Bundle, receiver, timestamp): no action is served; the answer is empty
                readBundle(data);
                answer(data.readStrongBinder(), null);
                return true;
            case 33: { // logHealthData(level, tag, IObjectWrapper x3)
                data.readInt();
                String tag = data.readString();
                Object arg = unwrap(data);
                healthMessages.add(arg == null ? tag : tag + ": " + arg);
                return true;
            }
            case 44: { // setConsent(Bundle, timestamp)
                Bundle settings = readBundle(data);
                if (settings != null) {
                    consent.putAll(settings);
                }
                return true;
            }
            default:
                return false;
        }
    }

    private void removeConditional(String name) {
        for (int i = conditionalProperties.size() - 1; i >= 0; i--) {
            if (conditionalProperties.get(i).getString("name", "").equals(name)) {
                conditionalProperties.remove(i);
            }
        }
    }

    private static Object unwrap(Parcel data) {
        return ObjectWrapper.unwrap(IObjectWrapper.Stub.asInterface(data.readStrongBinder()));
    }

    private static Bundle readBundle(Parcel data) {
        return data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
    }

    private static void putValue(Bundle bundle, String key, Object value) {
        if (value instanceof Long || value instanceof Integer) {
            bundle.putLong(key, ((Number) value).longValue());
        } else if (value instanceof Double || value instanceof Float) {
            bundle.putDouble(key, ((Number) value).doubleValue());
        } else if (value != null) {
            bundle.putString(key, value.toString());
        }
    }

    private static Bundle value(Object value) {
        Bundle bundle = new Bundle();
        if (value instanceof Integer) {
            bundle.putInt("r", (Integer) value);
        } else if (value instanceof Long) {
            bundle.putLong("r", (Long) value);
        } else {
            bundle.putString("r", (String) value);
        }
        return bundle;
    }

    // IBundleReceiver.onResult(Bundle): transaction 1 on the caller's receiver.
    private static void answer(IBinder receiver, Bundle result) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(RECEIVER);
            if (result == null) {
                data.writeInt(0);
            } else {
                data.writeInt(1);
                result.writeToParcel(data, 0);
            }
            receiver.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
