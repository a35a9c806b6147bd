package com.dalnetec.colormatchgdx;

/**
 * Abstract base of the game config, over BaseGameConfig's ad defaults.
 */
public abstract class AbstractGameConfig extends BaseGameConfig {

}
