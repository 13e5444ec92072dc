/*
 * Binds GiftRightBean rows with their name and content. A checked row uses the primary color and a
 * background picked by its place in the list, with separate drawables for the first row, the last
 * row and the rows between. Unchecked rows lose their background and use the color_text3 text
 * color.
 */
package com.galnera.application.ui.index4.gift.gift_right

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galnera.application.R

class GiftRightAdapter(data: MutableList<GiftRightBean>) :
    BaseQuickAdapter<GiftRightBean, BaseViewHolder>(R.layout.item_gift_right, data) {

    override fun convert(helper: BaseViewHolder, item: GiftRightBean) {

        helper.setText(R.id.tv0, item?.name)
            ?.setText(R.id.tv1, item?.content)

        if (item?.isChecked == true) {

            val position = helper.adapterPosition
            // In a one-item list, position 0 is both first and last, and this check runs first, so
            // the first-row drawable wins.
            if (position == 0) { // 第一个
                helper.setBackgroundResource(R.id.ll_bg, R.drawable.bg_gift_right_tr_tl)
            } else if (position == data?.size?.minus(1)) { //最后一个
                helper.setBackgroundResource(R.id.ll_bg, R.drawable.bg_gift_right_br_bl)
            } else {
                helper.setBackgroundResource(R.id.ll_bg, R.drawable.bg_gift_right)
            }

            helper.setTextColor(R.id.tv0, ContextCompat.getColor(context, com.chatapp.yinyuan.R.color.colorPrimary))
                ?.setTextColor(
                    R.id.tv1,
                    ContextCompat.getColor(context, com.chatapp.yinyuan.R.color.colorPrimary)
                )
        } else {

            // Resource id 0 removes the background, which a recycled view may still carry from a
            // checked row.
            helper.setBackgroundResource(R.id.ll_bg, 0)
            helper.setTextColor(R.id.tv0, ContextCompat.getColor(context, com.chatapp.yinyuan.R.color.color_text3))
                ?.setTextColor(
                    R.id.tv1,
                    ContextCompat.getColor(context, com.chatapp.yinyuan.R.color.color_text3)
                )
        }
    }
}
