/*
 * Puts one signal per successful call into a shared SignalResult and releases one dispatch group
 * slot on each success or failure. A collector that entered the group once per request is
 * therefore notified only after every request has reported back.
 */
package app.signals;

/**
 * Holds the dispatch group, an optional cache and the result holder used while collecting signals.
 */
public class DefaultSignalCollector<T>  implements GenericSignalCollector<T> {
    private SignalResult resultHolder;

    private com.unity3d.scar.adapter.common.DispatchGroup dispatchGroup;
    private SignalCache<T> cache;


    public DefaultSignalCollector(com.unity3d.scar.adapter.common.DispatchGroup dispatchGroup, SignalResult resultHolder) {
        this(dispatchGroup, null, resultHolder);
    }

    public DefaultSignalCollector(com.unity3d.scar.adapter.common.DispatchGroup dispatchGroup, SignalCache<T> cache, SignalResult resultHolder) {
        this.dispatchGroup = dispatchGroup;
        this.cache = cache;
        this.resultHolder = resultHolder;
    }

    @Override
    public void onSuccess(String key, String signal, T queryInfo) {
        resultHolder.getSignals().put(key, signal);
        // The cache is optional: with the two-argument constructor it is null and the query info
        // is dropped.
        if (cache != null) {
            cache.put(key, queryInfo);
        }
        dispatchGroup.leave();
    }

    @Override
    public void onFailure(String error) {
        resultHolder.setError(error);
        // A failure overwrites any earlier error, so only the last one is kept.
        dispatchGroup.leave();
    }
}
