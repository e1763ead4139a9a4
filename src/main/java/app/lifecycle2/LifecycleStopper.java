/*
 * Abstract base whose single member, onStop, each subclass must implement.
 */
package app.lifecycle2;

public abstract class LifecycleStopper
{
    public abstract void onStop();
}
