package app.auth.internal;

/**
 * Starts the activity that resolves a connection problem (see ActivityStarter and
 * FragmentActivityStarter).
 */
abstract class SavedStateHolder {
    public abstract void start();
}
