package com.google.android.gms.dynamite.descriptors.com.google.android.gms.measurement.dynamite;

/**
 * Stand-in for the descriptor of Google Play services' measurement dynamite module
 * (com.google.android.gms.measurement.dynamite). DynamiteModule reads MODULE_ID and MODULE_VERSION of
 * a module found on the app's class path by reflection and loads the module's classes from there;
 * the module's service is com.google.android.gms.measurement.internal.AppMeasurementDynamiteService.
 * Version 0 means the module is not installed, as on a device without Play services; a host installs
 * it by setting a version above 0.
 */
public final class ModuleDescriptor {
    public static final String MODULE_ID = "com.google.android.gms.measurement.dynamite";
    public static int MODULE_VERSION = 0;

    private ModuleDescriptor() {
    }
}
