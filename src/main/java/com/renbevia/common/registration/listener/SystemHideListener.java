package com.renbevia.common.registration.listener;

/**
 * The host's hook to hide the system bars again once a text field's input is done.
 */
public interface SystemHideListener {
    void hideSystemUI();
}
