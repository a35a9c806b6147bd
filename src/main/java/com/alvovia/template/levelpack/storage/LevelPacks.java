/*
 * Holds the regular and PFD level pack lists and looks packs up by id, treating a null list as
 * empty. getAnyPack searches the regular list first and falls back to the PFD list, so when both
 * hold the same id the regular pack wins.
 */
package com.alvovia.template.levelpack.storage;

import com.jalvono.common.IMarkerGsonSerializable;

import java.util.List;

public class LevelPacks implements IMarkerGsonSerializable {
    private List<LevelPack> levelPacks;
    private List<PFDLevelPack> pfdPacks;

    public LevelPacks() {
    }

    /**
     * A PFD match comes back typed as LevelPack; null means neither list holds the id.
     */
    public LevelPack getAnyPack(String id) {
        LevelPack levelPack = getPack(id);
        return levelPack == null ? getPFDPack(id) : levelPack;
    }

    public PFDLevelPack getPFDPack(String id) {
        List<PFDLevelPack> list = this.pfdPacks;
        if (list == null) {
            return null;
        }
        // Linear scan returning the first match; each stored pack needs a non-null id because
        // equals is called on it, while a null argument matches nothing.
        for (PFDLevelPack pack : list) {
            if (pack.getId().equals(id)) {
                return pack;
            }
        }
        return null;
    }

    public LevelPack getPack(String id) {
        List<LevelPack> list = this.levelPacks;
        if (list == null) {
            return null;
        }
        // Same first-match scan as getPFDPack, with the same non-null id requirement on stored
        // packs.
        for (LevelPack pack : list) {
            if (pack.getId().equals(id)) {
                return pack;
            }
        }
        return null;
    }

    public LevelPacks(List<LevelPack> levelPacks, List<PFDLevelPack> pfdPacks) {
        this.levelPacks = levelPacks;
        this.pfdPacks = pfdPacks;
    }

    public List<LevelPack> getLevelPacks() {
        return this.levelPacks;
    }

    public List<PFDLevelPack> getPfdPacks() {
        return this.pfdPacks;
    }

    /**
     * Counts only the PFD list; size counts the regular one.
     */
    public int pfdSize() {
        List<PFDLevelPack> list = this.pfdPacks;
        return list == null ? 0 : list.size();
    }

    public void setLevelPacks(List<LevelPack> levelPacks) {
        this.levelPacks = levelPacks;
    }

    public void setPfdPacks(List<PFDLevelPack> pfdPacks) {
        this.pfdPacks = pfdPacks;
    }

    /**
     * Counts only the regular packs; a null list gives 0.
     */
    public int size() {
        List<LevelPack> list = this.levelPacks;
        return list == null ? 0 : list.size();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
