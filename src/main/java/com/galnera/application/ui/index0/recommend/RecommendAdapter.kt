/*
 * Binds one recommended-user row: photo and round avatar, badges, a greeting or message button,
 * online state, wealth label, bio and a nickname with inline spans. All of it happens in convert,
 * which runs for each row as it is bound. Rows are recycled, so each branch sets both states of a
 * view rather than only one.
 */
package com.galnera.application.ui.index0.recommend

import android.graphics.Color
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.drake.spannable.replaceSpan
import com.drake.spannable.span.GlideImageSpan
import com.freddy.silhouette.ext.dp
import com.galnera.application.MyApplication
import com.galnera.application.R
import com.galnera.application.ui.index0.nearby.NearbyApi
import com.galnera.mylibrary.utils.ImageLoader

class RecommendAdapter(
    data: MutableList<NearbyApi.Bean>,
    var gender: Int
) : BaseQuickAdapter<NearbyApi.Bean, BaseViewHolder>(R.layout.item_recommend, data) {
    override fun convert(holder: BaseViewHolder, item: NearbyApi.Bean) {
        ImageLoader.loadImage(this.context, holder.getView(R.id.iv), item.avatar ?: "")
        ImageLoader.loadHead(this.context, holder.getView(R.id.riv), item.avatar ?: "")

        // Exactly one of btn_hello and btn_message stays shown. is_chat 1 hides the hello button,
        // and any other value hides the message button.
        holder.setVisible(R.id.iv_real_person, item.real_status == 1)
            .setVisible(R.id.iv_hot, item.is_recommend == 1)
            .setGone(R.id.btn_hello, item.is_chat == 1)
            .setGone(R.id.btn_message, item.is_chat != 1)
            .setText(R.id.tv_cai_fu, "财富" + "${(item.wealth_level ?: "").ifEmpty { "Lv.0" }}")
        // The greeting label follows the signed-in user's gender from MyApplication, not the
        // row's.
        if (MyApplication.getInstance().storedUser.gender == 1) {
            holder.setText(R.id.btn_hello, "搭讪")
        } else {
            holder.setText(R.id.btn_hello, "招呼")
        }
        // Only is_active 1 counts as online. Null or any other value shows the grey offline text
        // and hides its icon.
        when (item.is_active) {
            1
            -> holder.setText(R.id.tv_online_status, "在线")
                .setGone(R.id.iv_online_status, false)
                .setTextColor(R.id.tv_online_status, Color.parseColor("#FFFFFF"))
            else
            -> holder.setText(R.id.tv_online_status, "离线")
                .setGone(R.id.iv_online_status, true)
                .setTextColor(R.id.tv_online_status, Color.parseColor("#CCCCCC"))
        }
        if (item.is_vip == 1) {
            holder.setTextColor(R.id.tv_nickname, Color.parseColor("#FD96C0"))
        } else {
            holder.setTextColor(R.id.tv_nickname, Color.parseColor("#FFFFFF"))
        }
        holder.setText(R.id.tv_desc, item.desc ?: "")
        holder.getView<TextView>(R.id.tv_nickname).apply {
            var nickName: CharSequence = item.nickname ?: ""
            if (item.is_vip == 1) {
                nickName = "$nickName [vip]"
                nickName = nickName.replaceSpan("[vip]") { VipNicknameSpan(this@apply) }
            }
            // Appending turns the text back into a plain string, so the vip tag is spanned again
            if (item.gender == 1 && !item.wealth_level.isNullOrEmpty()) {
                // "[5]" is only a placeholder for the wealth badge. The badge appears only for
                // rows with gender 1 and a non-empty wealth level.
                nickName = "$nickName [5]"
                nickName = nickName
                    .replaceSpan("[vip]") { VipTagSpan(this@apply) }
                    .replaceSpan("[5]") {
                        // ll_cai_fu is rendered to a bitmap and drawn inline at 46×15 dp.
                        GlideImageSpan(this@apply, ConvertUtils.view2Bitmap(holder.getView(R.id.ll_cai_fu)))
                            .setDrawableSize(46.dp, 15.dp)
                    }
            }
            text = nickName
        }
    }
}
