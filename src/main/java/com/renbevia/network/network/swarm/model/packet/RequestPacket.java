package com.renbevia.network.network.swarm.model.packet;

import com.google.gson.JsonObject;

/** A request to the backend: a command and its params. */
public class RequestPacket {
    private final String command;
    private JsonObject params = new JsonObject();

    public RequestPacket(String command) {
        this.command = command;
    }

    public void setParams(JsonObject params) {
        this.params = params;
    }
}
