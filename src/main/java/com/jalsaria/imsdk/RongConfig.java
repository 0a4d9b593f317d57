package com.jalsaria.imsdk;

public class RongConfig {
    /** The app's key at the IM service. */
    public static final String APPKEY = "YOUR_RONG_APP_KEY";
}
