/*
 * Binds each dynamic-post bean into an item_dynamic row, filling the avatar, text fields, badges,
 * the greet and message buttons, the gender block, the topic, the like icon and the media area.
 * The images string is split into a list. When the list is non-empty, a nested three-column grid
 * shows the pictures, and tapping one opens a viewer at that position. If the first entry looks
 * like a video, the grid is hidden and a thumbnail area is shown instead.
 */
package com.galnera.application.ui.index1.dynamic

import android.graphics.Color
import android.text.TextUtils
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
import com.galnera.mylibrary.utils.ImageLoader
import com.galnera.mylibrary.utils.MyUtils

/**
 * The list passed in becomes the adapter's backing data, and each entry is one row.
 */
class DynamicAdapter(data: MutableList<DynamicListBean>) : BaseQuickAdapter<DynamicListBean, BaseViewHolder>(R.layout.item_dynamic, data) {

    /**
     * Rows are recycled, so every view state here is set in both branches; otherwise a previous
     * item's state would remain.
     */
    override fun convert(holder: BaseViewHolder, item: DynamicListBean) {
        ImageLoader.loadHead(context,holder.getView<ImageView>(R.id.riv),item.avatar)
        holder.setText(R.id.tv_nickname,item.nickname)
            .setText(R.id.tv_pub_time,item.createtime)
            .setText(R.id.tv_content,item.content)
            .setText(R.id.tv_distance,item.cityname)
            .setText(R.id.tv_gift,item.gift_count.toString())
            .setText(R.id.tv_like,item.goodnum.toString())
            .setText(R.id.tv_age1,item.birthday.toString())
            .setText(R.id.tv_age2,item.birthday.toString())
            .setText(R.id.btn_topic,"#"+(item.name?:""))

        // The badge is shown only when is_show_real equals 1; 0 or any other value hides it.
        holder.setGone(R.id.iv_real_person, item.is_show_real != 1)

        //是否是vip(1 是)
        if (item.is_vip == 1) {
            holder.setTextColor(R.id.tv_nickname, Color.parseColor("#FD96C0"))
            holder.setGone(R.id.iv_vip, false)
        } else {
            holder.setTextColor(R.id.tv_nickname, Color.parseColor("#333333"))
            holder.setGone(R.id.iv_vip, true)
        }
        //自己的动态不显示打招呼和私信
        if(MyApplication.getInstance().storedUser.id == item.user_id.toString()){
            holder.setGone(R.id.btn_hello, true)
            holder.setGone(R.id.btn_message, true)
        }else{
            // Exactly one of the two buttons stays visible: is_chat 1 shows message, any other
            // value shows hello.
            holder.setGone(R.id.btn_hello, item.is_chat == 1) //是否聊天(1 会)
            holder.setGone(R.id.btn_message, item.is_chat != 1) //是否聊天(1 会)
        }

        // The label follows the viewer's gender, not the poster's.
        if(MyApplication.getInstance().storedUser.gender == 1){
            holder.setText(R.id.btn_hello,"搭讪")
        }else{
            holder.setText(R.id.btn_hello,"招呼")
        }

        // Gender 1 shows ll_man; any other value, including 0, shows ll_women.
        holder.setGone(R.id.ll_man, item.gender != 1) //性别(1男)
        holder.setGone(R.id.ll_women, item.gender == 1)
        //判断话题是否显示
        holder.setGone(R.id.btn_topic, TextUtils.isEmpty(item.name))

        //动态是否点赞(1 点赞)
        if (item.isgood == 1) {
            holder.setImageResource(R.id.iv_like, R.mipmap.dong_pic9)
        } else {
            holder.setImageResource(R.id.iv_like, R.mipmap.dong_pic8)
        }


        //图片
        val images: MutableList<String> = if (!TextUtils.isEmpty(item.images)) MyUtils.stringToList(item.images) else arrayListOf()

        val rvPics = holder.getView<RecyclerView>(R.id.rv_pics)
        val clVideo = holder.getView<ConstraintLayout>(R.id.cl_video)
        //判断动态的图片类型
        if (images.isNotEmpty()) {
            // A fresh child adapter is built on every bind, so the grid never keeps pictures from
            // the recycled row's earlier item.
            val imagesAdapter = DynamicChildImagesAdapter(arrayListOf())
            rvPics.layoutManager = GridLayoutManager(context, 3)
            rvPics.adapter = imagesAdapter
            imagesAdapter.setEmptyView(R.layout.layout_empty_loading)
            imagesAdapter.data.clear()
            imagesAdapter.setNewInstance(images)

            imagesAdapter.setOnItemClickListener { adapter, view, position ->
                val item = imagesAdapter.getItem(position)

                // The viewer gets the same list the grid shows, so positions match: tapping the
                // third cell opens index 2.
                ImageViewerHelper.showImages(context, images, position)
            }
            // Only the first entry decides the type, and any match anywhere in it counts, so
            // "a.mp4?x" makes the whole post a video.
            if (images[0]?.contains(".mp4") == true || images[0]?.contains(".mov") == true || images[0]?.contains(
                    ".flv"
                ) == true || images[0]?.contains(".mpg") == true || images[0]?.contains(".avi") == true || images[0]?.contains(
                    ".rmvb"
                ) == true
            ) {
                rvPics.visibility = View.GONE
                clVideo.visibility = View.VISIBLE
                // The thumbnail comes from images_thumb, not from the images list.
                ImageLoader.loadImage(context, holder.getView<ImageView>(R.id.iv_video), item.images_thumb)
            } else {
                rvPics.visibility = View.VISIBLE
                clVideo.visibility = View.GONE

            }
        } else {
            // With no media, both the grid and the video area are hidden.
            rvPics.visibility = View.GONE

            clVideo.visibility = View.GONE
        }
    }
}
