// Stand-in for the XXPermissions library's result callback.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** permissions are the granted ones; all tells whether every requested one was granted. */
    void onGranted(List<String> permissions, boolean all);

    /** permissions are the denied ones. */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
