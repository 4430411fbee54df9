/*
 * Two login callbacks a caller implements: one with no arguments, and one that receives the parsed
 * LoginResponse.
 */
package com.renbevia.common.registration.listener;

import com.renbevia.common.userAuthentication.login.LoginResponse;

public interface LoginResponseListener {
    void loginOnRequestSendListener();

    void loginResponseListener(LoginResponse loginResponse);
}
