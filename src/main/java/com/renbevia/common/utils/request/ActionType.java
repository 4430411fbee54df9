package com.renbevia.common.utils.request;

/** What an SMS code is asked for. */
public enum ActionType {
    LOGIN("login");

    private final String value;

    ActionType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
