/*
 * Binds each GiftBean to an item_gift row, filling the image, the name and the value as text, and
 * choosing one of two backgrounds from the checked flag.
 */
package com.galnera.application.ui.index4.gift

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galnera.application.R
import com.galnera.mylibrary.utils.ImageLoader

/**
 * 礼物适配器
 */
class GiftAdapter(data: MutableList<GiftBean>) :
    BaseQuickAdapter<GiftBean, BaseViewHolder>(R.layout.item_gift, data) {

    override fun convert(holder: BaseViewHolder, item: GiftBean) {

        ImageLoader.loadImage(context, holder.getView<ImageView>(R.id.iv), item.image)

        holder.setText(R.id.tv_name, item.name)
            ?.setText(R.id.tv_price, item.value.toString())

        // checked is nullable, and null falls into the else branch like false; setting a
        // background in both branches keeps recycled rows from showing a stale one.
        if (item.checked == true) {
            holder.setBackgroundResource(R.id.cl, R.drawable.bg_r5_gift_bg_y)
        } else {
            holder.setBackgroundResource(R.id.cl, R.drawable.bg_r5_gift_bg_n)
        }

    }
}
