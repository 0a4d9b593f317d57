/*
 * Writes client log lines to logcat under the BxNetwork tag only when showInLogcat is true,
 * through one lazily created shared instance.
 */
package com.lannodor.bxmodules.network.client;

import com.jalsaria.network.internal.Log;

public class BXNetworkLog implements Log {
    private static BXNetworkLog ourInstance;
    /**
     * Starts false, so by default log discards every message.
     */
    private boolean showInLogcat = false;

    @Override
    public void log(String message) {
        if (showInLogcat) {
            android.util.Log.i("BxNetwork", message);
        }
    }

    public static BXNetworkLog getInstance() {
        if (ourInstance == null) {
            ourInstance = new BXNetworkLog();
        }

        return ourInstance;
    }
}
