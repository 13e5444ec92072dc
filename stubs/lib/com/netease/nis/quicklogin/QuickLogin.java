// Stand-in for the one-tap login SDK. The device's own number is the phone's line-1 number
// (TelephonyManager); without one, both calls answer with an error. onePass answers the access
// code "mobile:<number>", which the app's server turns into a login. Callbacks arrive on the main
// thread.
package com.netease.nis.quicklogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

import java.util.UUID;

public class QuickLogin {

    private static volatile QuickLogin sInstance;

    private Context mContext;

    private QuickLogin() {
    }

    public static QuickLogin getInstance() {
        if (sInstance == null) {
            synchronized (QuickLogin.class) {
                if (sInstance == null) {
                    sInstance = new QuickLogin();
                }
            }
        }
        return sInstance;
    }

    /** businessId is accepted and not used: there is no carrier service to identify to. */
    public void init(Context context, String businessId) {
        Context app = context != null ? context.getApplicationContext() : null;
        mContext = app != null ? app : context;
    }

    public void prefetchMobileNumber(QuickLoginPreMobileListener listener) {
        final String token = newToken();
        final String number = deviceNumber();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (number.isEmpty()) {
                listener.onGetMobileNumberError(token, failureMessage());
            } else {
                listener.onGetMobileNumberSuccess(token, mask(number));
            }
        });
    }

    public void onePass(QuickLoginTokenListener listener) {
        final String token = newToken();
        final String number = deviceNumber();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (number.isEmpty()) {
                listener.onGetTokenError(token, failureMessage());
            } else {
                listener.onGetTokenSuccess(token, "mobile:" + number);
            }
        });
    }

    private String failureMessage() {
        return mContext == null ? "QuickLogin is not initialised" : "no phone number on this device";
    }

    private String newToken() {
        return "yd" + UUID.randomUUID().toString().replace("-", "");
    }

    /** Line-1 number, digits only, without the +86 country code; "" when unknown. */
    private String deviceNumber() {
        if (mContext == null) {
            return "";
        }
        String raw;
        try {
            TelephonyManager telephony = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            raw = telephony != null ? telephony.getLine1Number() : null;
        } catch (SecurityException e) {
            raw = null;
        }
        if (raw == null) {
            return "";
        }
        String digits = raw.replaceAll("[^0-9]", "");
        if (raw.trim().startsWith("+86") && digits.startsWith("86")) {
            digits = digits.substring(2);
        }
        return digits;
    }

    private static String mask(String number) {
        if (number.length() < 8) {
            return number;
        }
        return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }
}
