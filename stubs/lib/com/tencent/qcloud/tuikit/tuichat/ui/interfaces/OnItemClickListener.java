// Stand-in for the chat UI kit's message-list listener, as the app's copy of the kit has it: a
// tap on a tip message's panel (the app's tipType: 258 VIP, 259 recharge).
package com.tencent.qcloud.tuikit.tuichat.ui.interfaces;

import android.view.View;

import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

public interface OnItemClickListener {
    void onTapCustomTipsMessage(View view, int position, TUIMessageBean messageInfo, int tipType);
}
