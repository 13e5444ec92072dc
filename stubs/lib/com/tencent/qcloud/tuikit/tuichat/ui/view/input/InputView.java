// Stand-in for the chat UI kit's input bar, as the app's copy of the kit has it: a text field with
// its send button, and buttons that post the bus events the chat page observes
// (chat_input_view_photo, chat_input_view_gift, chat_input_view_call, chat_input_view_video,
// chat_input_unlock_wx: shown while the other user has an approved WeChat), and "more", which
// opens the app's MyInputMoreFragment panel (voice call, video call, photo).
package com.tencent.qcloud.tuikit.tuichat.ui.view.input;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;
import com.tencent.qcloud.tuikit.tuichat.presenter.C2CChatPresenter;
import com.tencent.qcloud.tuikit.tuichat.ui.view.input.myinputmore.MyInputMoreActionUnit;
import com.tencent.qcloud.tuikit.tuichat.ui.view.input.myinputmore.MyInputMoreFragment;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder;

import java.util.ArrayList;
import java.util.List;

public class InputView extends LinearLayout {
    private final EditText input;
    private final TextView wechat;
    private final FrameLayout more;
    private C2CChatPresenter presenter;
    private ChatInfo chatInfo;
    private Fragment host;

    /**
     * Builds its views in code, with no voice recording or emoji panel, where the kit's input bar
     * inflates its own layout with those.
     */
    public InputView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        input = new EditText(context);
        input.setId(R.id.chat_message_input);
        input.setHint("说点什么...");
        row.addView(input, new LayoutParams(0, -2, 1));
        Button send = new Button(context);
        send.setId(R.id.send_btn);
        send.setText("发送");
        send.setOnClickListener(v -> send());
        row.addView(send);
        addView(row);
        LinearLayout buttons = new LinearLayout(context);
        button(buttons, R.id.input_photo, "照片", "chat_input_view_photo");
        button(buttons, R.id.input_gift, "礼物", "chat_input_view_gift");
        button(buttons, R.id.input_call, "语音", "chat_input_view_call");
        button(buttons, R.id.input_video, "视频", "chat_input_view_video");
        wechat = button(buttons, R.id.input_wx, "微信", "chat_input_unlock_wx");
        wechat.setVisibility(GONE);
        TextView moreButton = button(buttons, R.id.more_btn, "更多", null);
        moreButton.setOnClickListener(v -> toggleMore());
        addView(buttons);
        more = new FrameLayout(context);
        more.setId(R.id.more_groups);
        more.setVisibility(GONE);
        addView(more, new LayoutParams(-1, -2));
    }

    private TextView button(LinearLayout row, int id, String text, String event) {
        TextView b = new TextView(getContext());
        b.setId(id);
        b.setText(text);
        b.setPadding(20, 16, 20, 16);
        if (event != null) b.setOnClickListener(v -> LiveEventBus.get(event).post(event));
        row.addView(b, new LayoutParams(0, -2, 1));
        return b;
    }

    public void bind(C2CChatPresenter presenter, ChatInfo chatInfo, Fragment host) {
        this.presenter = presenter;
        this.chatInfo = chatInfo;
        this.host = host;
    }

    /** The WeChat button shows while the other user has an approved WeChat. */
    public void setWechatUnlockIcon(boolean show) {
        wechat.setVisibility(show ? VISIBLE : GONE);
    }

    private void send() {
        String text = input.getText().toString();
        if (text.trim().isEmpty() || presenter == null) return;
        input.setText("");
        presenter.sendMessage(ChatMessageBuilder.buildTextMessage(text), false, null);
    }

    private void toggleMore() {
        if (more.getVisibility() == VISIBLE) {
            more.setVisibility(GONE);
            return;
        }
        if (host == null || chatInfo == null) return;
        MyInputMoreFragment fragment = new MyInputMoreFragment();
        List<MyInputMoreActionUnit> actions = new ArrayList<>();
        actions.add(new MyInputMoreActionUnit(R.drawable.chat_more_voice, () -> fragment.call(1, chatInfo)));
        actions.add(new MyInputMoreActionUnit(R.drawable.chat_more_video, () -> fragment.call(2, chatInfo)));
        actions.add(new MyInputMoreActionUnit(R.drawable.chat_more_photo, () -> LiveEventBus.get("chat_input_view_photo").post("more")));
        fragment.setActions(actions);
        host.getChildFragmentManager().beginTransaction().replace(R.id.more_groups, fragment).commitNowAllowingStateLoss();
        more.setVisibility(VISIBLE);
    }
}
