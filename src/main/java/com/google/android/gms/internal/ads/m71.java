package com.google.android.gms.internal.ads;

/**
 * The value that l11 pairs with an executor into an na1.
 */
public class m71 {
}
