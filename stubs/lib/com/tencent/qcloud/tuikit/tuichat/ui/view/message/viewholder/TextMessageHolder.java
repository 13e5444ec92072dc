// Stand-in for the chat UI kit's plain message rows: the message's text (or "[图片]"...) with its
// charge label, on the right for one's own messages, on the left for the other user's.
package com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

public class TextMessageHolder extends MessageBaseHolder {
    private final TextView text;

    public TextMessageHolder(View itemView) {
        super(itemView);
        text = new TextView(itemView.getContext());
        text.setPadding(24, 12, 24, 12);
        ((FrameLayout) itemView).addView(text, new FrameLayout.LayoutParams(-2, -2));
    }

    @Override
    public int getVariableLayout() {
        return 0;
    }

    @Override
    public void layoutViews(TUIMessageBean msg, int position) {
        String money = msg.getMoney();
        text.setText(money == null || money.isEmpty() ? msg.getExtra() : msg.getExtra() + " " + money);
        ((FrameLayout.LayoutParams) text.getLayoutParams()).gravity = msg.isSelf() ? Gravity.END : Gravity.START;
        text.setBackgroundColor(msg.isSelf() ? 0xFFFFD6E8 : 0xFFEEEEEE);
    }
}
