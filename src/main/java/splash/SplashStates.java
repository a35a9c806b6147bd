package splash;

public class SplashStates {
    /**
     * Steps of the splash: the logos (each skippable), loading, and going to the main menu.
     */
    public enum State {
        /**
         * Each logo state has a SKIPPING_ state after it for when that logo is skipped.
         */
        NONE, COMPANY_LOGO, SKIPPING_COMPANY_LOGO, ESRB_LOGO, SKIPPING_ESRB_LOGO, GAME_LOGO, SKIPPING_GAME_LOGO, LOADING, LOADING_ADD, GOTO_MAIN_MENU
    }
}
