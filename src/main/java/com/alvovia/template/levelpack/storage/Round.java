/*
 * Binds one level and its saved state to a position in a pack and answers the SimpleRound
 * questions from them. Finishing is read from the saved state or forced in memory through
 * forceFinish, and replay is passed on to the saved state.
 */
package com.alvovia.template.levelpack.storage;

import com.alvovia.template.SimpleRound;

import java.io.File;

public class Round<L extends ILevel, LSD extends ILevelSD> extends SimpleRound {
    private boolean forceFinished;
    private int idx;
    private File levelPackDir;
    private L level;
    private LSD levelSD;

    public Round(int idx, L level, File levelPackDir, LSD levelSD) {
        this.idx = idx;
        this.level = level;
        this.levelPackDir = levelPackDir;
        this.levelSD = levelSD;
        this.forceFinished = false;
    }

    /**
     * Only sets the in-memory flag; the saved state is left unchanged and replay does not clear
     * this flag.
     */
    public void forceFinish() {
        this.forceFinished = true;
    }

    @Override
    public int getIdx() {
        return this.idx;
    }

    @Override
    public L getLevel() {
        return this.level;
    }

    public File getLevelPackDir() {
        return this.levelPackDir;
    }

    public LSD getLevelSD() {
        return this.levelSD;
    }

    /**
     * External when a pack directory was given; a null directory means not external.
     */
    public boolean isExternal() {
        return this.levelPackDir != null;
    }

    @Override
    public boolean isFinished() {
        // forceFinished is checked first, so a forced round reports finished without consulting
        // levelSD; otherwise levelSD must be non-null.
        return this.forceFinished || this.levelSD.isFinnished();
    }

    @Override
    public void replay() {
        this.levelSD.replay();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
