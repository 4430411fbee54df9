/*
 * Callbacks for an SMS code request: an empty username, a sent code, or a failure with its error
 * text.
 */
package com.renbevia.common.registration.listener;

public interface SmsVerificationListener {
    void onUserNameIsEmpty();

    void onSendSmsForVerificationSuccess();

    void onSendSmsForVerificationFailure(String error);
}
