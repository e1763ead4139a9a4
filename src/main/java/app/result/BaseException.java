/*
 * Unchecked exception type that adds no members to RuntimeException.
 */
package app.result;

public class BaseException extends RuntimeException {
}
