/*
 * Binds each NearbyApi.Bean to the item_view_me_child layout by loading its avatar into the riv
 * image. The avatar loads clearly when the item id is above 7 or when the current user has is_vip
 * equal to 1. Otherwise a blurred version loads, with 30 passed to the blur loader.
 */
package com.galnera.application.ui.index0.nearby

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galnera.application.MyApplication
import com.galnera.application.R
import com.galnera.mylibrary.utils.ImageLoader

class ViewMeChildAdapter(data: MutableList<NearbyApi.Bean>) : BaseQuickAdapter<NearbyApi.Bean, BaseViewHolder>(R.layout.item_view_me_child, data) {
    override fun convert(holder: BaseViewHolder, item: NearbyApi.Bean) {
        // For example, an item with id 8 always shows clearly, while id 5 shows clearly only for a
        // VIP user. VIP status is read again on every bind.
        if (item.id > 7) {
            ImageLoader.loadHead(context, holder.getView<ImageView>(com.chatapp.yinyuan.R.id.riv), item.avatar)
        } else if (MyApplication.getInstance().storedUser.is_vip == 1) {
            ImageLoader.loadHead(context, holder.getView<ImageView>(com.chatapp.yinyuan.R.id.riv), item.avatar)
        } else {
            ImageLoader.loadImageBlur(context, holder.getView<ImageView>(com.chatapp.yinyuan.R.id.riv), item.avatar, 30)
        }
    }
}
