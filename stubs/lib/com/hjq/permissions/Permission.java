// Stand-in for the XXPermissions library's permission names.
package com.hjq.permissions;

public final class Permission {

    private Permission() {
    }

    public static final String CAMERA = "android.permission.CAMERA";
    public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    public static final String RECORD_AUDIO = "android.permission.RECORD_AUDIO";
    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    /** Special permission: the app's notifications are switched on in the system settings. */
    public static final String NOTIFICATION_SERVICE = "android.permission.NOTIFICATION_SERVICE";
}
