/*
 * Binds greeting entries into the album item layout, one cover image per item, while
 * BaseQuickAdapter manages holders and data.
 */
package com.galnera.application.ui.index4.zh.album

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galnera.application.R
import com.galnera.application.ui.index4.zh.api.ZhaoHuListApi
import com.galnera.mylibrary.utils.ImageLoader

/** 相册招呼：content 为图片地址 */
class ZhaoHuAlbumAdapter(data: MutableList<ZhaoHuListApi.Bean>) :
    BaseQuickAdapter<ZhaoHuListApi.Bean, BaseViewHolder>(R.layout.item_zhao_hu_album, data) {
    override fun convert(holder: BaseViewHolder, item: ZhaoHuListApi.Bean) {
        // The item's content is passed to ImageLoader unchanged, even when it is null.
        ImageLoader.loadImage(context, holder.getView<ImageView>(R.id.iv_cover), item.content)
    }
}
