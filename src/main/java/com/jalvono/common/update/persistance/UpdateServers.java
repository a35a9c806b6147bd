/*
 * Holds a list of ServerInfo entries; both constructors leave the list non-null, using an empty
 * ArrayList when needed.
 */
package com.jalvono.common.update.persistance;

import com.jalvono.common.IMarkerDoNotProguarded;
import com.jalvono.common.storage.ServerInfo;

import java.util.ArrayList;
import java.util.List;

public class UpdateServers implements IMarkerDoNotProguarded {


    private List<ServerInfo> updateServers;

    public UpdateServers() {
        updateServers = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it show here; a null
     * argument becomes a new empty list.
     */
    public UpdateServers(List<ServerInfo> updateServers) {
        this.updateServers = updateServers;
        if (updateServers == null) {
            this.updateServers = new ArrayList<>();
        }
    }

    public List<ServerInfo> getUpdateServers() {
        return updateServers;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
