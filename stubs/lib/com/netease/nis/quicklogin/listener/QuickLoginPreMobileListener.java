// Stand-in for the one-tap login SDK's number-prefetch callback.
package com.netease.nis.quicklogin.listener;

public abstract class QuickLoginPreMobileListener {

    /** mobileNumber is masked, e.g. 138****0000. */
    public abstract void onGetMobileNumberSuccess(String YDToken, String mobileNumber);

    public abstract void onGetMobileNumberError(String YDToken, String msg);
}
