// Stand-in for the chat UI kit's C2CChatPresenter: the messages of one one-to-one chat. Setting the
// chat loads its history from the IM stand-in and listens for the other user's new messages;
// sending goes through the IM stand-in; insertLocalMessage only adds to this page's list. A gift
// message received (a custom message with an animation) is posted as `chat_detail_gift_get`
// "sender,animation,md5" for the page to play.
package com.tencent.qcloud.tuikit.tuichat.presenter;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageBuilder;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class C2CChatPresenter {
    private ChatInfo chatInfo;
    private final List<TUIMessageBean> messages = new ArrayList<>();
    private Runnable onChanged;

    private final V2TIMAdvancedMsgListener listener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            if (chatInfo == null || msg.isSelf() || !chatInfo.getId().equals(msg.getUserID())) return;
            add(ChatMessageBuilder.parse(msg));
            postGift(msg);
        }
    };

    public void setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
        V2TIMManager.getMessageManager().addAdvancedMsgListener(listener);
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(chatInfo.getId(), 20, null,
                new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override
                    public void onSuccess(List<V2TIMMessage> list) {
                        List<TUIMessageBean> history = new ArrayList<>();
                        for (V2TIMMessage m : list) {
                            boolean shown = false;
                            for (TUIMessageBean b : messages) shown |= m.getMsgID() != null && m.getMsgID().equals(b.getId());
                            if (!shown) history.add(ChatMessageBuilder.parse(m));
                        }
                        messages.addAll(0, history);
                        changed();
                    }

                    @Override
                    public void onError(int code, String desc) {
                    }
                });
    }

    /**
     * Typing notices are ignored in this stub. The kit's presenter keeps the listener so that it
     * can show when the other user is typing.
     */
    public void setTypingListener(Object listener) {
    }

    /** Called with each change of the list (by the page's message list). */
    public void setOnChanged(Runnable onChanged) {
        this.onChanged = onChanged;
    }

    public List<TUIMessageBean> getLoadedMessageList() {
        return messages;
    }

    public void sendMessage(TUIMessageBean message, boolean onlineUserOnly, IUIKitCallback<TUIMessageBean> callback) {
        V2TIMManager.getMessageManager().sendMessage(message.getV2TIMMessage(), chatInfo.getId(), null, 0,
                onlineUserOnly, null, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                        // A message joins the list only after the send succeeds, so a failed one
                        // never shows. The kit's presenter lists it at once as sending and later
                        // marks it as sent or failed.
                        add(message);
                        if (callback != null) callback.onSuccess(message);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        ToastUtil.toastShortMessage(desc);
                        if (callback != null) callback.onError("TUIChat", code, desc);
                    }
                });
    }

    public void insertLocalMessage(TUIMessageBean message, boolean onlineUserOnly, IUIKitCallback<TUIMessageBean> callback) {
        // Nothing is written to the IM's local store, so the message is gone once the page is
        // built again. The kit stores an inserted message locally.
        add(message);
        if (callback != null) callback.onSuccess(message);
    }

    public void destroy() {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(listener);
    }

    private void add(TUIMessageBean message) {
        messages.add(message);
        changed();
    }

    private void changed() {
        if (onChanged != null) onChanged.run();
    }

    private static void postGift(V2TIMMessage msg) {
        if (msg.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM || msg.getCustomElem() == null) return;
        try {
            JsonObject o = JsonParser.parseString(new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8)).getAsJsonObject();
            if (!o.has("svga") || o.get("svga").getAsString().isEmpty()) return;
            String md5 = o.has("md5") ? o.get("md5").getAsString() : "";
            LiveEventBus.get("chat_detail_gift_get").post(msg.getSender() + "," + o.get("svga").getAsString() + "," + md5);
        } catch (Exception ignored) {
        }
    }
}
