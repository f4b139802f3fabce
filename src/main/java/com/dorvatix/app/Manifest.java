/*
 * Holds manifest permission names as string constants so other code can refer to them without
 * retyping them.
 */
package com.dorvatix.app;

public final class Manifest {
    public static final class permission {
        public static final String INTERACT_ACROSS_USERS_FULL="android.permission.INTERACT_ACROSS_USERS_FULL";
        public static final String JPUSH_MESSAGE="com.dorvatix.app.permission.JPUSH_MESSAGE";
        public static final String TT_PANGOLIN="com.dorvatix.app.openadsdk.permission.TT_PANGOLIN";
    }
}
