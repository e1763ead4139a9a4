package analytics;

public abstract class DefaultFactoryHolder {

    private static final Sentinel defaultFactory = new DefaultFactory(null);
    /**
     * Volatile, so every thread reads the latest assignment. It starts as the default factory.
     */
    private static volatile Sentinel factory = defaultFactory;

    /**
     * Returns the default instance of the factory.
     */
    public static Sentinel getDefaultFactory() {
        return factory;
    }
}
