package com.renbevia.common.registration.utils;

/** The version of the terms and conditions that the app shows, set by the app. */
public final class CmsVersionUtil {
    private static final CmsVersionUtil INSTANCE = new CmsVersionUtil();
    private int cmsVersion;

    public static CmsVersionUtil getInstance() {
        return INSTANCE;
    }

    public int getCmsVersion() {
        return cmsVersion;
    }

    public void setCmsVersion(int cmsVersion) {
        this.cmsVersion = cmsVersion;
    }
}
