package app.signals;

/**
 * Holds the dispatch group, an optional cache and the result holder used while collecting signals.
 */
public class DefaultSignalCollector<T>  implements GenericSignalCollector<T> {
    /**
     * Shared result that each collection writes into.
     */
    private SignalResult resultHolder;

    private com.unity3d.scar.adapter.common.DispatchGroup adapter;
    private SignalCache<T> cache;


    /**
     * Convenience form with no cache; the cache field stays null.
     */
    public DefaultSignalCollector(com.unity3d.scar.adapter.common.DispatchGroup adapter, SignalResult resultHolder) {
        this(adapter, null, resultHolder);
    }

    public DefaultSignalCollector(com.unity3d.scar.adapter.common.DispatchGroup adapter, SignalCache<T> cache, SignalResult resultHolder) {
        this.adapter = adapter;
        this.cache = cache;
        this.resultHolder = resultHolder;
    }
}
