package com.renbevia.network.network.swarm.model;

/** A backend error whose details are plain text. */
public class BackendErrorModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String details;

        public String getDetails() {
            return details;
        }
    }
}
