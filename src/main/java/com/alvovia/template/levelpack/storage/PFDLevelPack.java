/*
 * Extends a level pack with a condition description map and a package id, both settable, unlike
 * the inherited fields, which have no setters.
 */
package com.alvovia.template.levelpack.storage;

import java.util.Map;

public class PFDLevelPack extends LevelPack {
    private Map<String, String> conditionDesc;
    private String packageId;

    public Map<String, String> getConditionDesc() {
        return this.conditionDesc;
    }

    public String getPackageId() {
        return this.packageId;
    }

    public void setConditionDesc(Map<String, String> conditionDesc) {
        this.conditionDesc = conditionDesc;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
