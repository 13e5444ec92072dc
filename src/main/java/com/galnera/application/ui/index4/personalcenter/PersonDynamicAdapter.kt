package com.galnera.application.ui.index4.personalcenter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galnera.application.R
import com.galnera.application.ui.main.UserBean
import com.galnera.mylibrary.utils.ImageLoader

/** Thumbnails of a user's latest posts on the profile and the chat intro card. */
class PersonDynamicAdapter(data: MutableList<UserBean.DongtaiImageBean>) :
    BaseQuickAdapter<UserBean.DongtaiImageBean, BaseViewHolder>(R.layout.item_person_dynamic, data) {

    override fun convert(holder: BaseViewHolder, item: UserBean.DongtaiImageBean) {
        ImageLoader.loadImage(context, holder.getView<ImageView>(R.id.iv), item.image)
    }
}
