/*
 * A request packet whose command is "login"; the sender sets its params.
 */
package com.renbevia.common.utils.swarmPacket;

import com.renbevia.network.network.swarm.model.packet.RequestPacket;

public class LoginPacket extends RequestPacket {
    public LoginPacket() {
        super("login");
    }
}
