/*
 * Binds one invite-income ranking entry to the shared item_invite row. The row shows an avatar, a
 * nickname, an invited-friend count line and an amount, plus a rank shown either as a medal image
 * or as the plain index number.
 */
package com.galnera.application.ui.index4.invite.income

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galnera.application.R
import com.galnera.mylibrary.utils.ImageLoader

/**
 * @Description 邀请收益
 */

class InviteAdapter(data: MutableList<InviteListApi.Bean>, var type :Int) :
    BaseQuickAdapter<InviteListApi.Bean, BaseViewHolder>(
        R.layout.item_invite, data){
    /**
     * Each call rewrites every view it touches, so a recycled row keeps nothing from the entry it
     * showed before. A null sum is printed as 0, e.g. "￥0".
     */
    override fun convert(holder: BaseViewHolder, item: InviteListApi.Bean) {
        ImageLoader.loadHead(context, holder.getView(com.chatapp.yinyuan.R.id.riv), item.avatar)
        holder.setText(com.chatapp.yinyuan.R.id.tv_nickname, item.nickname)
            .setText(com.chatapp.yinyuan.R.id.tv_content, "已邀请好友${item.intro_num}人")
            .setText(com.chatapp.yinyuan.R.id.tv_money, "￥${item.sum ?: 0}")
            .setText(R.id.tv_rank, item.index.toString())
        // The amount view is forced visible for every row.
        holder.setGone(com.chatapp.yinyuan.R.id.tv_money, false)


        // The first three places show a medal image, the rest show the rank number
        when(item.index) {
            -1 -> {
                // Index -1 hides both rank views, so the row shows no rank at all.
                holder.setGone(R.id.iv_rank, true)
                holder.setGone(R.id.tv_rank, true)
            }
            0 -> {
                holder.setGone(R.id.iv_rank, false)
                holder.setGone(R.id.tv_rank, true)
                holder.setImageResource(R.id.iv_rank, R.mipmap.my_bang1)
            }
            1 -> {
                holder.setGone(R.id.iv_rank, false)
                holder.setGone(R.id.tv_rank, true)
                holder.setImageResource(R.id.iv_rank, R.mipmap.my_bang2)
            }
            2 -> {
                holder.setGone(R.id.iv_rank, false)
                holder.setGone(R.id.tv_rank, true)
                holder.setImageResource(R.id.iv_rank, R.mipmap.my_bang3)
            }
            else -> {
                // Indexes from 3 up show the text set above, e.g. index 5 displays "5".
                holder.setGone(R.id.iv_rank, true)
                holder.setGone(R.id.tv_rank, false)
            }
        }
    }








}
