/*
 * Holds one process-wide LevelSettings value for telemetry, created lazily by getInstance and
 * replaced through setTelemetryEvent.
 */
package app.auth.internal;

public final class TelemetryManager {
    private static TelemetryManager instance        = null;
    private static final LevelSettings DEFAULT_EVENT = new LevelSettings(0, false, false, 0, 0);
    private LevelSettings telemetryEvent;

    private TelemetryManager() {
        this.telemetryEvent = null;
    }

    public static synchronized TelemetryManager getInstance() {
        TelemetryManager instance2;
        synchronized (TelemetryManager.class) {
            if (instance == null) {
                instance = new TelemetryManager();
            }
            instance2 = instance;
        }
        return instance2;
    }

    // Keeps the event with the highest level; null resets to the default.
    public final synchronized void setTelemetryEvent(LevelSettings level) {
        if (level == null) {
            this.telemetryEvent = DEFAULT_EVENT;
        } else if (this.telemetryEvent == null || this.telemetryEvent.getLevel() < level.getLevel()) {
            // Only a strictly higher level replaces the stored event: with level 2 stored, another
            // 2 is ignored and a 3 replaces it.
            this.telemetryEvent = level;
        }
    }

    /**
     * Null until setTelemetryEvent is first called.
     */
    public LevelSettings getTelemetryEvent() {
        return this.telemetryEvent;
    }
}
