/*
 * A request packet with the command "sms_verify_by_username"; the sender sets its params.
 */
package com.renbevia.network.network.utils;

import com.renbevia.network.network.swarm.model.packet.RequestPacket;

public class SmsVerifyByUsernamePacket extends RequestPacket {
    public SmsVerifyByUsernamePacket() {
        super("sms_verify_by_username");
    }
}
