package display;

/**
 * Gives the screen's insets (cut-outs and system bars) that layouts keep clear of.
 */
public interface InsetsProvider {
    /**
     * Used by layouts to keep content clear of cut-outs and system bars.
     */
    Insets getInsets();
}
