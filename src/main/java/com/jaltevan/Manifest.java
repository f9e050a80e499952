/*
 * Holds the MEDIA_CONTENT_CONTROL permission string as a constant under Manifest.permission.
 */
package com.jaltevan;

public final class Manifest {

    public static final class permission {
        public static final String MEDIA_CONTENT_CONTROL = "android.permission.MEDIA_CONTENT_CONTROL";
    }
}
