/*
 * Reads the registration settings on every call and caches nothing: site id, language and partner
 * key come from ConfigUtils' main JSON, and the session id comes from SwarmSocket. For a missing
 * key, optInt gives 0 and optString gives "". The main JSON must already be set, because
 * getMainJson() is used as it is.
 */
package com.renbevia.common.registration.utils;

import com.renbevia.common.utils.ConfigUtils;
import com.renbevia.network.network.socket.types.SwarmSocket;

/** Reads the registration settings from the app's main settings and the session from SwarmSocket. */
public final class ConfigurationUtils {
    private static final ConfigurationUtils INSTANCE = new ConfigurationUtils();

    public static ConfigurationUtils getInstance() {
        return INSTANCE;
    }

    public int getSiteId() {
        return ConfigUtils.getInstance().getMainJson().optInt("site_id");
    }

    public String getLanguage() {
        return ConfigUtils.getInstance().getMainJson().optString("language");
    }

    public String getPartnerRegistrationKey() {
        return ConfigUtils.getInstance().getMainJson().optString("partner_registration_key");
    }

    /**
     * Null until the socket's request_session answer has arrived.
     */
    public String getSessionId() {
        return SwarmSocket.getInstance().getSessionId();
    }
}
