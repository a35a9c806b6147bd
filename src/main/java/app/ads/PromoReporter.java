/*
 * Sends promo and wait events linking a source to a target; AdVarManager implements it.
 */
package app.ads;

public interface PromoReporter {

    void reportPromo(String sourceId, String targetId, String eventType);

    void reportWait(String sourceId, String targetId, String eventType);

}
