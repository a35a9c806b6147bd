package com.tzgames.template;

/**
 * A round of a level pack that can be finished or skipped.
 */
public abstract class BaseRound {

    /**
     * True once the round is done either way, finished or skipped.
     */
    public abstract boolean isFinishedOrSkipped();

    public abstract void setFinishedOrSkipped(boolean isFinishedOrSkipped);
}
