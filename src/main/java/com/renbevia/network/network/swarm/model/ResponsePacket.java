package com.renbevia.network.network.swarm.model;

/** A successful answer: its code and its data. */
public class ResponsePacket<T> {
    private int code;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
