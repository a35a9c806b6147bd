package display;

import core.FontRegistry;

/**
 * The fonts drawn at the screen size that the layouts are made for.
 */
public interface DisplayConfig {

    /**
     * The font by name, at the size the layouts are made for.
     */
    FontRegistry.FontEntry getFont(String name);

    FontRegistry.FontEntry getDefaultFont();
}
