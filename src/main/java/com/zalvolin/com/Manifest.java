/*
 * Declares the app's custom push-message permission name as a constant.
 */
package com.zalvolin.com;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.zalvolin.com.permission.JPUSH_MESSAGE";
    }
}
