/*
 * Declares an empty abstract base class with no members or behavior.
 */
package app.tasks;

public abstract class TaskBase {}
