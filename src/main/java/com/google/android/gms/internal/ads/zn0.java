package com.google.android.gms.internal.ads;

/**
 * The rt0 that oo0's provider yields.
 */
public class zn0 implements rt0 {
}
