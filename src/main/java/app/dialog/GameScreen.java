package app.dialog;

/**
 * A layer that the game loop drives through a {@link ScreenStack} or a {@link DialogManager}.
 */
public interface GameScreen {
}
