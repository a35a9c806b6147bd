package sources;

/**
 * The store that the ad manager hands to the banner and dialog image loaders.
 */
public interface AdSource {
}
