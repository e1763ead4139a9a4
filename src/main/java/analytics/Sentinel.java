package analytics;

/**
 * Marker type for the factory held by {@link DefaultFactoryHolder}.
 */
public interface Sentinel {
}
