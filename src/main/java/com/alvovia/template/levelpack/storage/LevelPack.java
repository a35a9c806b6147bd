/*
 * Describes one level pack as a data holder, filled either by deserialization through the
 * no-argument constructor or by the four-argument constructor. Fields are read back through
 * getters only, with no setters, so a pack's values are fixed once built; isUnderConstruction is
 * the one derived value.
 */
package com.alvovia.template.levelpack.storage;

import com.jalvono.common.IMarkerGsonSerializable;

import java.util.Map;

public class LevelPack implements IMarkerGsonSerializable {
    private String category;
    private boolean deprecate = false;
    private String desc;
    private boolean embedded = false;
    private String icon;
    private String id;
    private int idx;
    private int levelCount;
    private String restrict;
    /**
     * Spelled starTreshold here while the getter is getStarThreshold; serialized data that maps by
     * field name must use this spelling.
     */
    private int starTreshold;
    private boolean terminate = false;
    /**
     * Title strings keyed by string; null until deserialization sets it.
     */
    private Map<String, String> title;
    private int version;
    private String weight;

    public LevelPack() {
    }

    /**
     * Sets only id, index, star threshold and level count; the other fields stay null, false or 0,
     * so isUnderConstruction returns true for packs built here.
     */
    public LevelPack(String id, int idx, int starTreshold, int levelCount) {
        this.id = id;
        this.idx = idx;
        this.starTreshold = starTreshold;
        this.levelCount = levelCount;
    }

    public String getCategory() {
        return this.category;
    }

    public String getDesc() {
        return this.desc;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getId() {
        return this.id;
    }

    public int getIdx() {
        return this.idx;
    }

    public int getLevelCount() {
        return this.levelCount;
    }

    public String getRestrict() {
        return this.restrict;
    }

    public int getStarThreshold() {
        return this.starTreshold;
    }

    public Map<String, String> getTitle() {
        return this.title;
    }

    public int getVersion() {
        return this.version;
    }

    public String getWeight() {
        return this.weight;
    }

    public boolean isDeprecate() {
        return this.deprecate;
    }

    public boolean isEmbedded() {
        return this.embedded;
    }

    public boolean isTerminate() {
        return this.terminate;
    }

    /**
     * A version below 1 marks the pack as under construction: the default 0 gives true, version 1
     * gives false.
     */
    public boolean isUnderConstruction() {
        return this.version < 1;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
