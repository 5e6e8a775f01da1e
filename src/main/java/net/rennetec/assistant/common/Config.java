/*
 * Holds keys for Umeng analytics and AMap; CommonApplication passes the Umeng key and channel to
 * UMConfigure.init.
 */
package net.rennetec.assistant.common;

public final class Config {
    /**
     * 友盟相关
     */
    public final static String UMENG_KEY = "YOUR_UMENG_APP_KEY";
    public final static String UMENG_CHANNEL = "2.3.4";

    public final static String AMAP_KEY = "YOUR_AMAP_KEY";
}
