/*
 * Turns a list of MyInputMoreActionUnit into grid items, binding only each unit's iconResId into
 * the item's image view; no text or click handling is set here.
 */
package com.tencent.qcloud.tuikit.tuichat.ui.view.input.myinputmore

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chatapp.yinyuan.R

public class MyInputMoreFragmentAdapter(data: MutableList<MyInputMoreActionUnit>) :
    BaseQuickAdapter<MyInputMoreActionUnit, BaseViewHolder>(
        R.layout.chat_my_inputmore_fragment_item, data
    ) {
    override fun convert(helper: BaseViewHolder, item: MyInputMoreActionUnit) {
        helper.setImageResource(R.id.iv, item.iconResId)
    }
}
