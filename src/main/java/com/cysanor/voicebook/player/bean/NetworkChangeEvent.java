/*
 * Serializable event that carries a connection flag and a network type string; the flag is public,
 * while the type has no accessor.
 */
package com.cysanor.voicebook.player.bean;

import java.io.Serializable;

public class NetworkChangeEvent implements Serializable {
    public boolean isConnected;
    private String netType;

    public NetworkChangeEvent(boolean isConnected, String netType) {
        this.isConnected = isConnected;
        this.netType = netType;
    }
}
