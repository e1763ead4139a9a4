package com.google.android.gms.internal.ads;

/**
 * The type oo0 provides.
 */
public interface rt0 {
}
