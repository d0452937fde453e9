/*
 * Holds the app's push message permission name as a constant.
 */
package com.lanralio.simulatestocks;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.lanralio.simulatestocks.permission.JPUSH_MESSAGE";
    }
}
