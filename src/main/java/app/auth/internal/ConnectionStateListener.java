package app.auth.internal;

/**
 * Marks a holder of one shared service binding (see ServiceConnectionHolder).
 */
interface ConnectionStateListener {
}
