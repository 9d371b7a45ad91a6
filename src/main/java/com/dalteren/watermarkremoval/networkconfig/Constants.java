package com.dalteren.watermarkremoval.networkconfig;

public class Constants {
    /**
     * The server's address, a setting (system property watermark.server); by default this machine.
     */
    public static final String BASE_URL = System.getProperty("watermark.server", "http://localhost:8080/");
    public static final String USER_AGREEMENT = BASE_URL + "agreement.html";
    public static final String PRIVACY_POLICY = BASE_URL + "privacy.html";
    /**
     * The app id registered with WeChat, a setting (system property wechat.appid).
     */
    public static final String WX_APP_ID = System.getProperty("wechat.appid", "wx_watermarkremoval");
}
