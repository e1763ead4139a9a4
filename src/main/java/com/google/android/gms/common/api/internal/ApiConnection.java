package com.google.android.gms.common.api.internal;

/**
 * The connection of one API that queued calls run on.
 */
public abstract class ApiConnection {
}
