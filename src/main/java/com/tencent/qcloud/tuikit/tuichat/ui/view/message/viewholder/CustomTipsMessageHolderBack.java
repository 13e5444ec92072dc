/*
 * Binds a custom tip message row by showing one of three tip panels chosen by tip type, and hides
 * the whole row from receivers when the message is not meant for them. Type 257 renders HTML text
 * and, for a stored user of gender 1, deletes tips mentioning both 元 and 钻石 from local storage.
 * Type 258 shows a VIP discount line built from the stored user, and 259 shows the recharge panel.
 * Taps on the VIP and recharge panels go to the shared item click listener along with the tip
 * type.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder;

import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.freddy.silhouette.widget.layout.SleLinearLayout;
import com.galnera.application.MyApplication;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomTipsMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

public class CustomTipsMessageHolderBack extends MessageBaseHolder {
    protected TextView mChatTipsTv;
    protected TextView tvVipPrice;
    protected SleLinearLayout ll_tips_text;
    protected SleLinearLayout ll_tips_vip;
    protected SleLinearLayout ll_tips_charge;
    protected LinearLayout ll_bg;

    public CustomTipsMessageHolderBack(View itemView) {
        super(itemView);
        mChatTipsTv = itemView.findViewById(R.id.chat_tips_tv);
        tvVipPrice = itemView.findViewById(com.chatapp.yinyuan.R.id.tv_vip_price);
        ll_tips_text = itemView.findViewById(com.chatapp.yinyuan.R.id.ll_tips_text);
        ll_tips_vip = itemView.findViewById(com.chatapp.yinyuan.R.id.ll_tips_vip);
        ll_tips_charge = itemView.findViewById(com.chatapp.yinyuan.R.id.ll_tips_charge);
        ll_bg = itemView.findViewById(com.chatapp.yinyuan.R.id.ll_bg);
    }

    @Override
    public void layoutViews(TUIMessageBean msg, final int position) {
        super.layoutViews(msg, position);

        CustomTipsMessageBean mMsg = (CustomTipsMessageBean) msg;
        final int tipType = mMsg.getTipType();
        // Any other tip type leaves the panels as the previous bind of this reused holder left
        // them.
        switch (tipType) {
            case 257: // 文本提示
                mChatTipsTv.setText(Html.fromHtml(mMsg.getText()));
                ll_tips_text.setVisibility(View.VISIBLE);
                ll_tips_vip.setVisibility(View.GONE);
                ll_tips_charge.setVisibility(View.GONE);

                //若当前为男用户，则删除同时含“元”和“钻石”的提示信息
                if (MyApplication.getInstance().getStoredUser().getGender() == 1 && mChatTipsTv.getText().toString().contains("元") && mChatTipsTv.getText().toString().contains("钻石")) {
                    // The row is hidden at once because the local delete completes asynchronously;
                    // a failed delete is ignored.
                    ll_tips_text.setVisibility(View.GONE);
                    V2TIMManager.getMessageManager().deleteMessageFromLocalStorage(msg.getV2TIMMessage(), new V2TIMCallback() {
                        @Override
                        public void onSuccess() {
                            LogUtils.eTag("orange", "+xxx元/钻石 的消息已从男用户本地消息列表删除");
                        }

                        @Override
                        public void onError(int code, String desc) {

                        }
                    });
                }
                break;
            case 258: // 开通VIP提示
                // For example, a stored discount of 8 gives 开通VIP享聊天8折，.
                String vip_price = "开通VIP享聊天" + MyApplication.getInstance().getStoredUser().getVip_chat_discount() + "折，";
                tvVipPrice.setText(vip_price);

                ll_tips_text.setVisibility(View.GONE);
                ll_tips_vip.setVisibility(View.VISIBLE);
                ll_tips_charge.setVisibility(View.GONE);
                break;
            case 259: // 充值提示
                ll_tips_text.setVisibility(View.GONE);
                ll_tips_vip.setVisibility(View.GONE);
                ll_tips_charge.setVisibility(View.VISIBLE);
                break;
        }

        // Reset to visible first because holders are reused. When receiverShow is false, only the
        // sender, matched against the stored user's id, sees the row.
        ll_bg.setVisibility(View.VISIBLE);
        if (!mMsg.getReceiverShow()) {
            if (StringUtils.equals(mMsg.getSenderId(), MyApplication.getInstance().getStoredUser().getId())) {
                ll_bg.setVisibility(View.VISIBLE);
            } else {
                ll_bg.setVisibility(View.GONE);
            }
        }

        // Listeners are set on every bind so that the captured position, message and tipType match
        // the current row; the text panel gets no tap handler.
        ll_tips_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onTapCustomTipsMessage(view, position, msg, tipType);
            }
        });

        ll_tips_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onTapCustomTipsMessage(view, position, msg, tipType);
            }
        });
    }

    @Override
    public int getVariableLayout() {
        // This layout holds the three tip panels and the background container looked up in the
        // constructor.
        return com.chatapp.yinyuan.R.layout.chat_message_adapter_content_custom_tips;
    }
}
