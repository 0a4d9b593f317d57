package com.lannodor.bxmodules.network.client;

import android.text.TextUtils;

import com.jalsaria.network.BxUrl;

public class JalsariaFullUrlHost extends BxUrl {

    private static final JalsariaFullUrlHost instance = new JalsariaFullUrlHost();

    private JalsariaFullUrlHost() {
        super(JalsariaBaseUrl.getInstance());
    }

    public static JalsariaFullUrlHost getInstance() {
        return instance;
    }

    @Override
    public String getUrl(String path) {
        if (!TextUtils.isEmpty(path)) {
            if (path.startsWith("//")) {
                return "https:" + path;
            }
        } else {
            return "";
        }
        return path;
    }

}
