package com.lannoza.audiovideoeditor.cropimage;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * One bus for the crop screens; a screen takes its listener off when it pauses.
 */
public class CropBus {
    private static final CropBus INSTANCE = new CropBus();
    private final Set<CropBusListener> listeners = new CopyOnWriteArraySet<>();

    public static CropBus getInstance() {
        return INSTANCE;
    }

    public void unregister(CropBusListener listener) {
        listeners.remove(listener);
    }

    public static class CropBusListener {
    }
}
