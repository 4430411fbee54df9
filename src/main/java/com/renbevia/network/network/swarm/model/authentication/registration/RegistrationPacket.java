/*
 * A request packet with the command "register_user"; the sender fills its params with the
 * registration values.
 */
package com.renbevia.network.network.swarm.model.authentication.registration;

import com.renbevia.network.network.swarm.model.packet.RequestPacket;

public class RegistrationPacket extends RequestPacket {
    public RegistrationPacket() {
        super("register_user");
    }
}
