/*
 * Final unchecked exception that adds no members to RuntimeException.
 */
package app.result;

public final class NoValueException extends RuntimeException {
}
