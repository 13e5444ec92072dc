// Stand-in for the chat UI kit's TUIBaseChatFragment, as the app's copy of the kit has it: the chat
// view (message list and input bar), the call dialogs of the input bar (DialogStartCall: a call
// the user can pay for goes to the call service, else DialogNoMoney, whose recharge opens the
// wallet) and the taps on the app's tips (258: the VIP sheet DialogChatVip, 259: the quick
// recharge sheet DialogChatCharge).
package com.tencent.qcloud.tuikit.tuichat.ui.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ActivityUtils;
import com.galnera.application.ui.index4.mymoney.DialogChatCharge;
import com.galnera.application.ui.index4.mymoney.MyMoneyActivity;
import com.galnera.application.ui.index4.vip.DialogChatVip;
import com.galnera.mylibrary.base.BaseDialogFragment;
import com.hjq.http.listener.OnHttpListener;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;
import com.tencent.qcloud.tuikit.tuichat.dialog.DialogNoMoney;
import com.tencent.qcloud.tuikit.tuichat.dialog.DialogStartCall;
import com.tencent.qcloud.tuikit.tuichat.presenter.C2CChatPresenter;
import com.tencent.qcloud.tuikit.tuichat.ui.view.ChatView;

import java.util.HashMap;
import java.util.Map;

public class TUIBaseChatFragment extends Fragment implements OnHttpListener<Object> {
    protected View baseView;
    protected ChatInfo chatInfo;
    protected ChatView chatView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the ChatView in code and returns it, leaving baseView null, whereas the kit's
        // fragment inflates its chat_fragment layout into baseView and finds the chat view there.
        chatView = new ChatView(inflater.getContext(), this);
        return chatView;
    }

    protected void initView() {
        chatView.setOnItemClickListener((view, position, messageInfo, tipType) -> {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            bundle.putString("user_id", chatInfo.getId());
            if (tipType == 258) {
                DialogChatVip.Companion.newInstance(bundle).show(getChildFragmentManager(), "DialogChatVip");
            } else if (tipType == 259) {
                DialogChatCharge.Companion.newInstance(bundle).show(getChildFragmentManager(), "DialogChatCharge");
            }
        });
    }

    /**
     * Always null in this stub, so onDestroy destroys no presenter unless a subclass overrides
     * this; in the kit this method is abstract.
     */
    public C2CChatPresenter getPresenter() {
        return null;
    }

    public ChatInfo getChatInfo() {
        return chatInfo;
    }

    protected void showAudioCallDialog(ChatInfo info) {
        showCallDialog(info, 1, "audio");
    }

    protected void showVideoCallDialog(ChatInfo info) {
        showCallDialog(info, 2, "video");
    }

    private void showCallDialog(ChatInfo info, int type, String callType) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("user_id", info.getId());
        DialogStartCall.Companion.newInstance(bundle).setRequestResultListener((code, data) -> {
            if (code == 1) {
                Map<String, Object> params = new HashMap<>();
                params.put("userIDs", new String[]{info.getId()});
                params.put("type", callType);
                TUICore.callService("TUICallingService", "call", params);
            } else {
                showNoMoneyDialog();
            }
        }).show(getChildFragmentManager(), "DialogStartCall");
    }

    protected void showNoMoneyDialog() {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        DialogNoMoney.Companion.newInstance(bundle).setRequestResultListener((code, data) -> {
            if (code == 1) ActivityUtils.startActivity(MyMoneyActivity.class);
        }).show(getChildFragmentManager(), "DialogNoMoney");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getPresenter() != null) getPresenter().destroy();
    }
}
