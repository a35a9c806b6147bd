package com.dalnetec.colormatchgdx;

/**
 * Abstract base of the game config, over BaseGameConfig's ad defaults.
 */
public abstract class GameScreen2 extends BaseGameConfig {

}
