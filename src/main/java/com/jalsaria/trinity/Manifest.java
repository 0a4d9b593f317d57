/*
 * Holds the app's custom permission name string for JPush messages.
 */
package com.jalsaria.trinity;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE =
                "com.jalsaria.trinity.permission.JPUSH_MESSAGE";
    }
}
