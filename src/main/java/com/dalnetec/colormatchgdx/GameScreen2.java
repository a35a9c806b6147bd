package com.dalnetec.colormatchgdx;

/**
 * Abstract base that only combines BaseGameConfig with the GameContract constants and enums.
 */
public abstract class GameScreen2 extends BaseGameConfig implements GameContract {

}
