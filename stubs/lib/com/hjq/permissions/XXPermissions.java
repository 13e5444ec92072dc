// Stand-in for the XXPermissions library. No system permission dialog is shown: a request answers
// from the permissions the app already holds (on the main thread, through the interceptor):
// onGranted with the held ones (all = every one held), then onDenied with the others, if any.
package com.hjq.permissions;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import androidx.core.app.NotificationManagerCompat;
import java.util.Arrays;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public final class XXPermissions {

    private final Context mContext;
    private final List<String> mPermissions = new ArrayList<>();
    private IPermissionInterceptor mInterceptor;

    private XXPermissions(Context context) {
        mContext = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment.getContext());
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (Permission.NOTIFICATION_SERVICE.equals(permission)) {
                if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                    return false;
                }
            } else if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Opens the system settings page where the user can grant them: the app's notification
     *  settings for NOTIFICATION_SERVICE alone, else the app's details page. */
    public static void startPermissionActivity(Context context, String... permissions) {
        startPermissionActivity(context, Arrays.asList(permissions));
    }

    public static void startPermissionActivity(Context context, List<String> permissions) {
        Intent intent;
        if (permissions.size() == 1 && Permission.NOTIFICATION_SERVICE.equals(permissions.get(0))) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
        }
        if (findActivity(context) == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public XXPermissions permission(String... permissions) {
        for (String permission : permissions) {
            if (!mPermissions.contains(permission)) {
                mPermissions.add(permission);
            }
        }
        return this;
    }

    public XXPermissions interceptor(IPermissionInterceptor interceptor) {
        mInterceptor = interceptor;
        return this;
    }

    public void request(OnPermissionCallback callback) {
        final List<String> all = new ArrayList<>(mPermissions);
        final List<String> granted = new ArrayList<>();
        final List<String> denied = new ArrayList<>();
        for (String permission : all) {
            if (isGranted(mContext, permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        final IPermissionInterceptor interceptor = mInterceptor != null ? mInterceptor : new IPermissionInterceptor() {
        };
        final Activity activity = findActivity(mContext);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!granted.isEmpty() || denied.isEmpty()) {
                interceptor.grantedPermissionRequest(activity, all, granted, denied.isEmpty(), callback);
            }
            if (!denied.isEmpty()) {
                interceptor.deniedPermissionRequest(activity, all, denied, false, callback);
            }
        });
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
