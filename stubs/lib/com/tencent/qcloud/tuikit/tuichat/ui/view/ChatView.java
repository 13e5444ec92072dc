// Stand-in for the chat UI kit's chat view: the message list over the input bar. Rows are
// MessageBaseHolders: the app's CustomTipsMessageHolder for its tips (CustomTipsMessageBean),
// a plain text row for every other message.
package com.tencent.qcloud.tuikit.tuichat.ui.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.ChatInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomTipsMessageBean;
import com.tencent.qcloud.tuikit.tuichat.presenter.C2CChatPresenter;
import com.tencent.qcloud.tuikit.tuichat.ui.interfaces.OnItemClickListener;
import com.tencent.qcloud.tuikit.tuichat.ui.view.input.InputView;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder.CustomTipsMessageHolder;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder.MessageBaseHolder;
import com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder.TextMessageHolder;

public class ChatView extends LinearLayout {
    public Object mTypingListener = new Object();
    private final RecyclerView list;
    private final InputView inputLayout;
    private final Fragment host;
    private C2CChatPresenter presenter;
    private ChatInfo chatInfo;
    private OnItemClickListener onItemClickListener;

    /**
     * Builds the message list and the input bar in code, where the kit's chat view inflates its
     * own layout around them.
     */
    public ChatView(Context context, Fragment host) {
        super(context);
        this.host = host;
        setOrientation(VERTICAL);
        list = new RecyclerView(context);
        list.setId(R.id.chat_message_layout);
        list.setLayoutManager(new LinearLayoutManager(context));
        addView(list, new LayoutParams(-1, 0, 1));
        inputLayout = new InputView(context);
        addView(inputLayout, new LayoutParams(-1, -2));
    }

    public void setPresenter(C2CChatPresenter presenter) {
        this.presenter = presenter;
        list.setAdapter(new Adapter());
        presenter.setOnChanged(() -> {
            list.getAdapter().notifyDataSetChanged();
            list.scrollToPosition(Math.max(0, presenter.getLoadedMessageList().size() - 1));
        });
        inputLayout.bind(presenter, chatInfo, host);
    }

    public void setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
        inputLayout.bind(presenter, chatInfo, host);
    }

    public InputView getInputLayout() {
        return inputLayout;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    private class Adapter extends RecyclerView.Adapter<MessageBaseHolder> {
        @Override
        public int getItemViewType(int position) {
            return presenter.getLoadedMessageList().get(position) instanceof CustomTipsMessageBean ? 1 : 0;
        }

        @NonNull
        @Override
        public MessageBaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FrameLayout row = new FrameLayout(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            // Only two row kinds here: the app's tip holder, and a plain text row for everything
            // else, where the kit has a holder for each message type such as image, sound or
            // video.
            return viewType == 1 ? new CustomTipsMessageHolder(row) : new TextMessageHolder(row);
        }

        @Override
        public void onBindViewHolder(@NonNull MessageBaseHolder holder, int position) {
            holder.setOnItemClickListener(onItemClickListener);
            holder.layoutViews(presenter.getLoadedMessageList().get(position), position);
        }

        @Override
        public int getItemCount() {
            return presenter == null ? 0 : presenter.getLoadedMessageList().size();
        }
    }
}
