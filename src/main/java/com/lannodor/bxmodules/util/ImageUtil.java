package com.lannodor.bxmodules.util;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class ImageUtil {

    /**
     * Glide's requests bound to the application, for views that outlive no activity of their own.
     */
    public static RequestManager getGlideRequestManager() {
        return Glide.with(ContextHolder.getInstance().get());
    }
}
