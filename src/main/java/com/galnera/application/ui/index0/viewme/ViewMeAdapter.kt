/*
 * Binds one viewer row per item in the visitor list. The avatar is sharp for a VIP user and
 * blurred otherwise, while is_chat picks between the hello and message buttons and is_active
 * drives the online dot. The hello label depends on the current user's gender.
 */
package com.galnera.application.ui.index0.viewme

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chatapp.yinyuan.R
import com.galnera.application.MyApplication
import com.galnera.mylibrary.utils.ImageLoader

class ViewMeAdapter(data: MutableList<ViewMeApi.Bean>) :
    BaseQuickAdapter<ViewMeApi.Bean, BaseViewHolder>(com.galnera.application.R.layout.item_view_me, data) {
    override fun convert(helper: BaseViewHolder, item: ViewMeApi.Bean) {
        // VIP state is read from the application-wide user at bind time, so rows already on screen
        // keep their look until they are redrawn.
        var user = MyApplication.getInstance().storedUser
        if (user.is_vip == 1) {
            ImageLoader.loadHead(context, helper.getView<ImageView>(R.id.riv), item.avatar)
        } else{
            ImageLoader.loadImageBlur(context, helper.getView<ImageView>(R.id.riv), item.avatar, 30)
        }


        helper.setText(R.id.tv_nickname, item.nickname).setText(R.id.tv_time, item.updatetime)
        // setGone hides a view when its flag is true, so exactly one button shows: is_chat 1 shows
        // only message, and any other value shows only hello.
        helper.setGone(R.id.btn_hello, item.is_chat==1)
        helper.setGone(R.id.btn_message, item.is_chat!=1)
        // The hello label depends on the current user's gender: value 1 gets one wording, and
        // every other value gets the other.
        if (MyApplication.getInstance().storedUser.gender==1) {
            helper.setText(R.id.btn_hello, "搭讪")
        } else{
            helper.setText(R.id.btn_hello, "招呼")
        }
        // The dot is filled with a color resource: green for is_active 1, gray for any other
        // value. A negative value hides it altogether, so -1 shows no dot and 0 shows gray.
        helper.setImageResource(
            R.id.iv_online_status,
            if (item.is_active == 1) R.color.green else R.color.text_color_gray
        )
        helper.setGone(R.id.iv_online_status, item.is_active < 0)
    }

}
