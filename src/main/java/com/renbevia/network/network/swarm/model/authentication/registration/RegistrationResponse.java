/*
 * Gson reads the new user's id from a "details" object's "uid". A missing uid reads as 0, and a
 * missing details object leaves getDetails() null.
 */
package com.renbevia.network.network.swarm.model.authentication.registration;

public class RegistrationResponse {
    private Details details;

    public Details getDetails() {
        return details;
    }

    public static class Details {
        private long uid;

        public long getUid() {
            return uid;
        }
    }
}
