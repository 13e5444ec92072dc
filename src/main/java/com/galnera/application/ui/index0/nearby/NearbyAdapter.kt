/*
 * Binds one nearby-user row: avatar, wealth line, chat buttons, description, online dot and a
 * nickname followed by inline image badges. The badges are built by appending bracketed
 * placeholder tokens to the nickname and swapping each token for a GlideImageSpan. The wealth
 * badge is a bitmap snapshot of the row's own ll_cai_fu view, so that view must be filled before
 * the snapshot is taken.
 */
package com.galnera.application.ui.index0.nearby

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.drake.spannable.replaceSpan
import com.drake.spannable.span.GlideImageSpan
import com.freddy.silhouette.ext.getDp
import com.galnera.application.MyApplication
import com.chatapp.yinyuan.R
import com.galnera.mylibrary.utils.ImageLoader

/**
 * The gender constructor argument is kept in a public var, while convert reads the signed-in
 * user's gender from MyApplication instead.
 */
class NearbyAdapter(
    data: MutableList<NearbyApi.Bean>,
    var gender: Int
) : BaseQuickAdapter<NearbyApi.Bean, BaseViewHolder>(R.layout.item_nearby, data) {

    override fun convert(holder: BaseViewHolder, item: NearbyApi.Bean) {

        val riv = holder.getView<ImageView>(R.id.riv)
        ImageLoader.loadHead(context,riv, item.avatar?.toString()?:"")

        // A null or empty wealth_level both make isEmpty() != false true, so the label reads
        // 财富Lv.0; otherwise the level string is appended as is, e.g. "3" gives 财富3. The hello and
        // message buttons are mutually exclusive: is_chat of 1 shows only the message button, any
        // other value only the hello button. The online dot is green for is_active 1, gray
        // otherwise, and hidden for negative values.
        holder.setText(R.id.tv_cai_fu,"财富"+if (item.wealth_level?.isEmpty() != false) {
            "Lv.0"
        } else {
            item.wealth_level?.toString()?:""
        })
            .setGone(R.id.btn_hello,item.is_chat==1)
            .setGone(R.id.btn_message,item.is_chat!=1)
            .setText(R.id.tv_desc,item.desc?:"")
            .setImageResource(R.id.iv_online_status,if(item.is_active==1){
                R.color.green
            }else{
                R.color.text_color_gray
            })
            .setGone(R.id.iv_online_status,item.is_active<0)
        // The greeting label follows the viewer's gender, not the listed user's.
        if(MyApplication.getInstance().storedUser.gender==1){
            holder.setText(R.id.btn_hello,"搭讪")
        }else{
            holder.setText(R.id.btn_hello,"招呼")
        }
        // VIP members get a pink nickname, everyone else dark gray.
        if(item.is_vip==1){
            holder.setTextColor(R.id.tv_nickname,Color.parseColor("#FD96C0"))
        }else{
            holder.setTextColor(R.id.tv_nickname,Color.parseColor("#333333"))
        }

        val nickname = holder.getView<TextView>(R.id.tv_nickname)
        // Each "$nicknameStr ..." template below calls toString(), which drops any spans laid down
        // by earlier blocks, so every later block must lay all earlier spans down again.
        var nicknameStr: CharSequence = item.nickname?:""

        // Each badge block re-appends its placeholder and re-applies all earlier spans
        if (item.is_recommend==1){
            nicknameStr = "$nicknameStr [1]".replaceSpan("[1]") {
                GlideImageSpan(nickname, R.drawable.ic_vip).setDrawableSize(getDp(16), getDp(12))
            }
        }
        // Later blocks replace the same tokens again with the same images, so each badge keeps
        // its icon. A token absent from the text, such as [1] when is_recommend is 0, finds
        // nothing to replace.
        if(item.is_vip==1){
            nicknameStr = "$nicknameStr [2]".replaceSpan("[1]") {
                GlideImageSpan(nickname, R.drawable.ic_vip).setDrawableSize(getDp(16), getDp(12))
            }.replaceSpan("[2]") {
                GlideImageSpan(nickname, R.drawable.ic_vip).setDrawableSize(getDp(12), getDp(12))
            }

        }

        if (item.real_status==1)
            nicknameStr = "$nicknameStr [3]".replaceSpan("[1]") {
                GlideImageSpan(nickname, R.drawable.ic_vip).setDrawableSize(getDp(16), getDp(12))
            }.replaceSpan("[2]") {
                GlideImageSpan(nickname, R.drawable.ic_vip).setDrawableSize(getDp(12), getDp(12))
            }.replaceSpan("[3]") {
                GlideImageSpan(nickname, R.drawable.certification)
                    .setDrawableSize(getDp(40), getDp(12))
            }
        if (item.idcard_status==1)
            nicknameStr = "$nicknameStr [4]".replaceSpan("[1]") {
                GlideImageSpan(nickname, R.drawable.ic_vip).setDrawableSize(getDp(16), getDp(12))
            }.replaceSpan("[2]") {
                GlideImageSpan(nickname, R.drawable.ic_vip).setDrawableSize(getDp(12), getDp(12))
            }.replaceSpan("[3]") {
                GlideImageSpan(nickname, R.drawable.certification)
                    .setDrawableSize(getDp(40), getDp(12))
            }.replaceSpan("[4]") {
                GlideImageSpan(nickname, R.drawable.certification2)
                    .setDrawableSize(getDp(40), getDp(12))
            }

        // Trace for nickname Amy with only real_status and a non-empty wealth_level: the text
        // grows to "Amy [3]" and then "Amy [3] [5]", so here [3] becomes the certification image
        // and [5] the wealth snapshot.
        if (item.wealth_level?.isEmpty() == false)
            nicknameStr = "$nicknameStr [5]".replaceSpan("[1]") {
                GlideImageSpan(nickname, R.drawable.ic_vip).setDrawableSize(getDp(16), getDp(12))
            }.replaceSpan("[2]") {
                GlideImageSpan(nickname, R.drawable.ic_vip).setDrawableSize(getDp(12), getDp(12))
            }.replaceSpan("[3]") {
                GlideImageSpan(nickname, R.drawable.certification)
                    .setDrawableSize(getDp(40), getDp(12))
            }.replaceSpan("[4]") {
                GlideImageSpan(nickname, R.drawable.certification2)
                    .setDrawableSize(getDp(40), getDp(12))
            }.replaceSpan("[5]") {
                // Wealth badge is rendered from the item's ll_cai_fu view
                val bitmap = ConvertUtils.view2Bitmap(holder.getView(R.id.ll_cai_fu))
                // view2Bitmap captures ll_cai_fu as it currently stands, which is why tv_cai_fu
                // text is set earlier in convert; the bitmap is drawn at 46 by 15 dp.
                GlideImageSpan(nickname, bitmap).setDrawableSize(getDp(46), getDp(15))
            }
        // Assigned once at the end, so the TextView only receives the finished spannable.
        nickname.text = nicknameStr
    }
}
