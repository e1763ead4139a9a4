/*
 * Function interface mapping a StatusResult to a Task.
 */
package app.auth.internal;

public interface ResultMapper {
    app.tasks.internal.Task apply(StatusResult mStatusResult);
}
