/*
 * Binds one of the user's own invitees to the shared item_invite row. It shows the avatar and
 * nickname, the creation time in the content slot and the cash_money value as text.
 */
package com.galnera.application.ui.index4.invite.my

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galnera.application.R
import com.galnera.mylibrary.utils.ImageLoader

/**
 * @Description 我的邀请
 */

class InviteAdapter(data: MutableList<MyInviteListApi.Bean>, var type :Int) :
    BaseQuickAdapter<MyInviteListApi.Bean, BaseViewHolder>(
        R.layout.item_invite, data){
    /**
     * Rank views and the amount's visibility are left as the layout defines them, since this
     * method never touches them.
     */
    override fun convert(holder: BaseViewHolder, item: MyInviteListApi.Bean) {
        ImageLoader.loadHead(context, holder.getView(com.chatapp.yinyuan.R.id.riv), item.avatar)
        holder.setText(com.chatapp.yinyuan.R.id.tv_nickname, item.nickname)
            .setText(com.chatapp.yinyuan.R.id.tv_content, item.createtime)
            .setText(com.chatapp.yinyuan.R.id.tv_money, item.cash_money.toString())
    }








}
