package requests;

/**
 * A source of ad requests.
 */
public interface AdRequestSource {

    /** One request for an ad. */
    interface AdRequest {
    }
}
