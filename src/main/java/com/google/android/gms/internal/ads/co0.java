package com.google.android.gms.internal.ads;

/**
 * The module oo0 is built from.
 */
public class co0 {
}
