// Stand-in for the Spannable library's ClickableMovementMethod: taps on a TextView's clickable
// spans reach them (the platform's link movement).
package com.drake.spannable.movement;

import android.text.method.LinkMovementMethod;

public class ClickableMovementMethod extends LinkMovementMethod {
    private static ClickableMovementMethod instance;

    public static ClickableMovementMethod getInstance() {
        if (instance == null) instance = new ClickableMovementMethod();
        return instance;
    }
}
