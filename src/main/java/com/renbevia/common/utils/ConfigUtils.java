package com.renbevia.common.utils;

import org.json.JSONObject;

/** The app's main settings ("site_id", "language", "partner_registration_key", ...), set at start. */
public final class ConfigUtils {
    private static final ConfigUtils INSTANCE = new ConfigUtils();
    private JSONObject mainJson;

    public static ConfigUtils getInstance() {
        return INSTANCE;
    }

    public JSONObject getMainJson() {
        return mainJson;
    }

    public void setMainJson(JSONObject mainJson) {
        this.mainJson = mainJson;
    }
}
