/*
 * Binds image address strings to grid cells. convert passes each cell's ImageView and its address
 * to ImageLoader, and callers change the grid by replacing the adapter's list.
 */
package com.galnera.application.ui.index1.dynamic

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galnera.application.R
import com.galnera.mylibrary.utils.ImageLoader

/**
 * 动态里的图片九宫格，每格一张图片地址
 */
class DynamicChildImagesAdapter(data: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_dynamic_images, data) {

    override fun convert(holder: BaseViewHolder, item: String) {
        ImageLoader.loadImage(context, holder.getView<ImageView>(R.id.iv), item)
    }
}
