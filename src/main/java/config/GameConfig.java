package config;

/**
 * The settings the game loop reads from the game's config.
 */
public interface GameConfig {
    int getLogLevel();

    /**
     * Whether the game loop shows a banner, as the config says.
     */
    boolean isBannerEnabled();
}
