// Stand-in for the chat UI kit core's TUICore: its page routing and service calls. A page is
// opened by the simple class name of one of the app's activities declared in the manifest; a name
// with no such activity (a kit page not in this build yet) is logged and nothing opens. Of the kit
// services only TUICallingService runs here (the call kit stand-in); callService answers null.
package com.tencent.qcloud.tuicore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.tencent.qcloud.tuikit.tuicallkit.TUICallingService;

import java.util.Map;

public final class TUICore {
    private static final String TAG = "TUICore";

    private TUICore() {
    }

    public static void startActivity(String activityName, Bundle param) {
        Activity top = ActivityUtils.getTopActivity();
        startActivity(top != null ? top : Utils.getApp(), activityName, param);
    }

    public static void startActivity(Context context, String activityName, Bundle param) {
        String className = findActivity(context, activityName);
        if (className == null) {
            Log.w(TAG, "no activity named " + activityName + " in this app");
            return;
        }
        Intent intent = new Intent().setClassName(context, className);
        if (param != null) intent.putExtras(param);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The full name of the manifest's activity whose simple name (or full name) is name. */
    public static String findActivity(Context context, String name) {
        if (context == null || name == null || name.isEmpty()) return null;
        try {
            ActivityInfo[] activities = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            if (activities == null) return null;
            for (ActivityInfo info : activities) {
                String n = info.name;
                if (n.equals(name) || n.endsWith("." + name)) return n;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, e);
        }
        return null;
    }

    public static Object callService(String serviceName, String method, Map<String, Object> param) {
        Log.i(TAG, serviceName + " for " + method);
        if ("TUICallingService".equals(serviceName)) return TUICallingService.onCall(method, param);
        return null;
    }
}
