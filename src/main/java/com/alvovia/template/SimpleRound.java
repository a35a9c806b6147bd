/*
 * Adds to the base round an index, a level, a finish test and replay, and stores the
 * finished-or-skipped flag that the overridden base accessors read and write.
 */
package com.alvovia.template;

import com.alvovia.template.levelpack.storage.ILevel;
import com.tzgames.template.BaseRound;

public abstract class SimpleRound extends BaseRound {
    /**
     * Starts false and is changed through setFinishedOrSkipped; it is kept apart from isFinished,
     * which subclasses define on their own.
     */
    protected boolean isFinishedOrSkipped = false;

    public abstract int getIdx();

    public abstract ILevel getLevel();

    public abstract boolean isFinished();

    @Override
    public boolean isFinishedOrSkipped() {
        return isFinishedOrSkipped;
    }

    public abstract void replay();

    @Override
    public void setFinishedOrSkipped(boolean isFinishedOrSkipped) {
        this.isFinishedOrSkipped = isFinishedOrSkipped;
    }
}
