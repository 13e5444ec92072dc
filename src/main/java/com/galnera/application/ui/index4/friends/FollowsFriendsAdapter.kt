/*
 * Binds a follow, fan or friend row: avatar, nickname, level badges, verification icons, online
 * dot and the follow or unfollow buttons. Which button shows depends on the adapter's type, set
 * once when it is built. For types other than 77 and 2, it also depends on each item's status.
 * Rows are recycled, so every branch sets the visibility of both buttons and both level blocks.
 */
package com.galnera.application.ui.index4.friends

import android.view.View
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.freddy.silhouette.widget.button.SleTextButton
import com.galnera.application.R
import com.galnera.application.ui.index4.friends.api.FollowsFriendsApi
import com.galnera.mylibrary.utils.ImageLoader

/**
 * type picks the button mode: 77 always shows unfollow, 2 shows neither button, and any other
 * value follows item.status.
 */
class FollowsFriendsAdapter(data: MutableList<FollowsFriendsApi.Bean>,var type:Int) :
    BaseQuickAdapter<FollowsFriendsApi.Bean, BaseViewHolder>(R.layout.item_friends,data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: FollowsFriendsApi.Bean) {
        ImageLoader.loadHead(context,holder.getView(com.chatapp.yinyuan.R.id.riv),item.avatar)
        holder.setText(com.chatapp.yinyuan.R.id.tv_nickname,item.nickname)
            .setText(com.chatapp.yinyuan.R.id.tv_cai_fu,"财富${if (item.wealth_level.isNullOrEmpty()) "Lv.0" else item.wealth_level}")
            .setText(com.chatapp.yinyuan.R.id.tv_mei_li,"魅力${if (item.charm_level.isNullOrEmpty()) "Lv.0" else item.charm_level}")
        // Each verification icon shows only when its status equals 1.
        holder.setGone(com.chatapp.yinyuan.R.id.iv_real_person,item.real_status != 1)
        holder.setGone(com.chatapp.yinyuan.R.id.iv_real_name,item.idcard_status != 1)
        val llMiyou = holder.getView<LinearLayout>(R.id.ll_mi_you)
        val btnGuanZhu = holder.getView<SleTextButton>(R.id.btn_guan_zhu)
        val btnCancel = holder.getView<SleTextButton>(com.chatapp.yinyuan.R.id.btn_cancel)
        // The ll_mi_you block is hidden on every row.
        llMiyou.visibility = View.GONE

        // Gender 1 shows only the wealth block, and every other value shows only the charm block.
        if (item.gender == 1){
            holder.setGone(com.chatapp.yinyuan.R.id.ll_cai_fu,false)
            holder.setGone(com.chatapp.yinyuan.R.id.ll_mei_li,true)
        } else {
            holder.setGone(com.chatapp.yinyuan.R.id.ll_cai_fu,true)
            holder.setGone(com.chatapp.yinyuan.R.id.ll_mei_li,false)
        }

        if (type == 77) {
            btnGuanZhu.visibility = View.GONE
            btnCancel.visibility = View.VISIBLE
        }
        else if (type == 2) { // 粉丝
            btnGuanZhu.visibility = View.GONE
            btnCancel.visibility = View.GONE
        }
        else {
            // Status 1 shows the unfollow button, and every other status shows the follow button.
            if (item.status == 1) {
                btnGuanZhu.visibility = View.GONE
                btnCancel.visibility = View.VISIBLE
            } else {
                btnGuanZhu.visibility = View.VISIBLE
                btnCancel.visibility = View.GONE
            }
        }

        // is_active 1 draws the dot green and other values draw it gray. A negative value hides
        // the dot entirely.
        holder.setImageResource(com.chatapp.yinyuan.R.id.iv_online_status, if (item.is_active == 1) com.chatapp.yinyuan.R.color.green else com.chatapp.yinyuan.R.color.text_color_gray)
            .setGone(com.chatapp.yinyuan.R.id.iv_online_status,item.is_active < 0)
    }
}
