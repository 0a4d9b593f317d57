package com.jalsaria.location;

public interface LocationChangeListener {
    /**
     * The new fix, or null when none came in time.
     */
    void onLocationChanged(BXLocation location);
}
