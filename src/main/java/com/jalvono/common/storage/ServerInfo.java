/*
 * Plain record of a server's ip, port, name and weight, built either empty or through the
 * four-argument constructor; fields are protected so subclasses can set them.
 */
package com.jalvono.common.storage;

import com.jalvono.common.IMarkerGsonSerializable;

public class ServerInfo implements IMarkerGsonSerializable {

    protected String ip;
    protected String port;
    protected String name;
    protected int    weight;

    /**
     * Leaves the string fields null and weight zero.
     */
    public ServerInfo() {
    }

    public ServerInfo(String ip, String port, String name, int weight) {
        this.ip = ip;
        this.port = port;
        this.name = name;
        this.weight = weight;
    }

    public String getIp() {
        return ip;
    }

    public String getPort() {
        return port;
    }

    public int getWeight() {
        return weight;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
