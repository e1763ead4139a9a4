/*
 * Single-method test that decides whether an input satisfies a condition.
 */
package app.util2;

public interface Predicate {
   boolean apply(Object input);
}
