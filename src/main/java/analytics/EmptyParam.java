/*
 * Abstract class with no members; DefaultFactory takes it as an ignored constructor argument.
 */
package analytics;

public abstract class EmptyParam {
}
