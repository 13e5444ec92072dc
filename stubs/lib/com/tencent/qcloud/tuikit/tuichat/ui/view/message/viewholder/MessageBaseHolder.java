// Stand-in for the chat UI kit's MessageBaseHolder: a row of the message list. The holder's own
// content layout (getVariableLayout) is inflated into its row when it is made, so subclasses find
// their views in their constructors.
package com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.ui.interfaces.OnItemClickListener;

public abstract class MessageBaseHolder extends RecyclerView.ViewHolder {
    protected OnItemClickListener onItemClickListener;

    public MessageBaseHolder(View itemView) {
        super(itemView);
        int layout = getVariableLayout();
        if (layout != 0 && itemView instanceof ViewGroup) {
            LayoutInflater.from(itemView.getContext()).inflate(layout, (ViewGroup) itemView, true);
        }
    }

    public abstract int getVariableLayout();

    public void layoutViews(TUIMessageBean msg, int position) {
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
