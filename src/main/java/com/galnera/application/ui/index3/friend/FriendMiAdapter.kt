/*
 * Binds FriendApi.Bean items to item_friends rows with avatar, nickname, value, age, online
 * status, real-person badge and a gender block. Every row shows ll_mi_you and hides both the
 * follow and cancel buttons.
 */
package com.galnera.application.ui.index3.friend

import android.view.View
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.freddy.silhouette.widget.button.SleTextButton
import com.chatapp.yinyuan.R
import com.galnera.mylibrary.utils.ImageLoader

class FriendMiAdapter constructor(data: MutableList<FriendApi.Bean>) :
    BaseQuickAdapter<FriendApi.Bean, BaseViewHolder>(R.layout.item_friends, data) {
    override fun convert(holder: BaseViewHolder, item: FriendApi.Bean) {
        ImageLoader.loadHead(context, holder.getView(R.id.riv), item.avatar)
        holder.setText(R.id.tv_nickname, item.nickname)
            .setText(R.id.tv_qin, item.value)
            .setText(R.id.tv_age1, item.age.toString())
            .setText(R.id.tv_age2, item.age.toString())
        holder.setImageResource(
            R.id.iv_online_status, if (item.is_active == 1) {
                R.color.green
            } else {
                R.color.text_color_gray
            }
        ).setGone(R.id.iv_online_status, item.is_active < 0)
        // The real-person badge appears only when real_status equals 1.
        holder.setGone(R.id.iv_real_person, item.real_status!=1)
        // Gender 1 shows ll_man and hides ll_women, and any other value, including 0, does the
        // reverse. Exactly one of the two blocks is therefore visible.
        holder.setGone(R.id.ll_man, item.gender != 1)
        holder.setGone(R.id.ll_women, item.gender == 1)
        var llMi = holder.getView<LinearLayout>(R.id.ll_mi_you)
        var tvGuan = holder.getView<SleTextButton>(R.id.btn_guan_zhu)
        var btnCancel = holder.getView<SleTextButton>(R.id.btn_cancel)

        // These three views are set on every bind because rows are recycled and must not keep
        // visibility left from another item.
        llMi.visibility = View.VISIBLE
        tvGuan.visibility = View.GONE
        btnCancel.visibility = View.GONE
    }

}
