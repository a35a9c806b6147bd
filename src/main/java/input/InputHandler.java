package input;

import display.Insets;

/**
 * Gives the screen's insets (cut-outs and system bars) that layouts keep clear of.
 */
public interface InputHandler {
    Insets getInsets();
}
