package requests;

/**
 * Marks a game that ad loaders report to.
 */
public interface AdLoadListener {
}
