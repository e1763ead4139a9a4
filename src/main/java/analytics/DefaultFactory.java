/*
 * Sentinel implementation whose constructor takes an EmptyParam and ignores it.
 */
package analytics;

final class DefaultFactory implements Sentinel {

    DefaultFactory(EmptyParam ignored) {
    }
}
