package com.renbevia.common.registration.listener;

import com.google.gson.JsonObject;
import com.renbevia.network.network.swarm.model.authentication.registration.RegistrationResponse;

public interface RegistrationDoneListener {
    void onRequestSendListener();

    void registrationDoneListener(RegistrationResponse registrationResponse);

    /** The registration values that were sent, with the new user's "id". */
    void onRegistrationSuccessListener(JsonObject userInfo);
}
