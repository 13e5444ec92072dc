/*
 * Binds one post to an item_dynamic row: author header, text fields, badges, like state, and
 * either a photo grid or a video cover. Each optional view's visibility is set in both directions
 * on every bind, because RecyclerView reuses holders and a state left over from an earlier row
 * would otherwise show. Media come from the images string, which is split into a list. The
 * extension of the first entry decides whether the row shows a video or photos.
 */
package com.galnera.application.ui.index4.mydynamic

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draggable.library.extension.ImageViewerHelper
import com.galnera.application.MyApplication
import com.galnera.application.R
import com.galnera.application.ui.index1.api.DynamicListBean
import com.galnera.application.ui.index1.dynamic.DynamicChildImagesAdapter
import com.galnera.mylibrary.utils.ImageLoader
import com.galnera.mylibrary.utils.MyUtils

class MyDynamicAdapter(data: MutableList<DynamicListBean>) :
    BaseQuickAdapter<DynamicListBean, BaseViewHolder>(R.layout.item_dynamic, data) {
    override fun convert(holder: BaseViewHolder, item: DynamicListBean) {
        ImageLoader.loadHead(context, holder.getView(R.id.riv), item.avatar)
        holder.setText(R.id.tv_nickname, item.nickname)
            .setText(R.id.tv_pub_time, item.createtime)
            .setText(R.id.tv_content, item.content)
            .setText(R.id.tv_distance, item.cityname)
            .setText(R.id.tv_like, item.goodnum.toString())
            .setText(R.id.tv_age1, item.birthday.toString())
            .setText(R.id.tv_age2, item.birthday.toString())
            .setText(R.id.btn_topic, "#${item.name ?: ""}")
        // The delete icon is shown in every row.
        holder.setGone(R.id.iv_del, false)
        //实名
        val is_show_real =item.is_show_real ?: 0
        // The badge shows only when is_show_real is exactly 1; a null value counts as 0 and hides
        // it.
        holder.setGone(R.id.iv_real_person, is_show_real != 1)
        //vip
        if (item.is_vip == 1) {
            holder.setTextColor(R.id.tv_nickname, Color.parseColor("#FD96C0"))
            holder?.setGone(R.id.iv_vip, false)
        } else {
            holder.setTextColor(R.id.tv_nickname, Color.parseColor("#333333"))
            holder?.setGone(R.id.iv_vip, true)
        }

        //本人隐藏招呼和私信
        if (MyApplication.getInstance().getStoredUser().id == item.user_id.toString()) {
            holder.setGone(R.id.btn_hello, true)
            holder.setGone(R.id.btn_message, true)
        } else {
            // For other users exactly one button shows: when is_chat is 1 the message button shows
            // and the greeting hides, and any other value gives the reverse.
            holder.setGone(R.id.btn_hello, item.is_chat == 1)
            holder.setGone(R.id.btn_message, item.is_chat != 1)
        }
        //按当前用户性别设置招呼文案
        if (MyApplication.getInstance().getStoredUser().gender == 1) {
            holder.setText(R.id.btn_hello, "搭讪")
        } else {
            holder.setText(R.id.btn_hello, "招呼")
        }
        //性别
        holder.setGone(R.id.ll_man, (item.gender == 1).not())
        holder.setGone(R.id.ll_women, item.gender == 1)
        //话题
        holder.setGone(R.id.btn_topic, item.name.isNullOrEmpty())
        //点赞
        if (item.isgood == 1) {
            holder.setImageResource(R.id.iv_like, R.mipmap.dong_pic9)
        } else {
            holder.setImageResource(R.id.iv_like, R.mipmap.dong_pic8)
        }
        //图片
        val imageUrls =
            if (!item?.images.isNullOrEmpty()) MyUtils.stringToList(item?.images) else mutableListOf()
        val rv_pics = holder.getView<RecyclerView>(R.id.rv_pics)
        val cl_video = holder.getView<ConstraintLayout>(R.id.cl_video)

        if (imageUrls.isNotEmpty()) {
            // A new child adapter and a 3-column grid are created on every bind, so a reused row
            // never keeps the previous post's images; for example, 5 images fill two rows.
            val dynamicChildImagesAdapter = DynamicChildImagesAdapter(mutableListOf())
            rv_pics.layoutManager = GridLayoutManager(context, 3)
            rv_pics.adapter = dynamicChildImagesAdapter
            dynamicChildImagesAdapter.setEmptyView(R.layout.layout_empty_loading)
            dynamicChildImagesAdapter.data.clear()
            dynamicChildImagesAdapter.setNewInstance(imageUrls)
            // The viewer opens the full list at the tapped position; for example, position 2 opens
            // the third image.
            dynamicChildImagesAdapter.setOnItemClickListener { adapter, view, position ->
                val item = dynamicChildImagesAdapter.getItem(position)

                ImageViewerHelper.showImages(context, imageUrls, position)
            }
            //视频
            val url = imageUrls[0] ?: ""
            if (url.contains(".mp4") ||
                url.contains(".mov") ||
                url.contains(".flv") ||
                url.contains(".mpg") ||
                url.contains(".avi") ||
                url.contains(".rmvb")
            ) {
                rv_pics.visibility = View.GONE
                cl_video.visibility = View.VISIBLE
                // The cover comes from images_thumb, not from the video address.
                ImageLoader.loadImage(
                    context,
                    holder.getView<ImageView>(R.id.iv_video),
                    item?.images_thumb
                )
            } else {
                rv_pics.visibility = View.VISIBLE
                cl_video.visibility = View.GONE
            }
        } else {
            // With no media at all, both the grid and the video block are hidden.
            rv_pics.visibility = View.GONE
            cl_video.visibility = View.GONE
        }
    }
}
