/*
 * Binds each option tag to a row, showing its name and drawing a highlighted stroke with
 * primary-coloured text when the tag is checked, or a grey stroke with muted text otherwise; the
 * adapter only reads the checked flag and never changes it, so rows change look only when the
 * owner updates the flag and refreshes.
 */
package com.galnera.application.ui.index0

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galnera.application.R
import com.galnera.application.ui.index4.personalcenter.edit.api.OptionsApi

class ExpectationAdapter(data: MutableList<OptionsApi.Bean.EnumTagBean>) :
    BaseQuickAdapter<OptionsApi.Bean.EnumTagBean, BaseViewHolder>(R.layout.item_expectation, data) {

    override fun convert(holder: BaseViewHolder, item: OptionsApi.Bean.EnumTagBean) {

        holder.setText(R.id.tv, item.name)
        // checked is nullable, and null falls to the else branch, so a tag with no value is drawn
        // exactly like an unchecked one.
        if (item.checked == true) {
            holder.setBackgroundResource(com.chatapp.yinyuan.R.id.ll_bg, R.drawable.bg_r4_main_stroke)

            holder.setTextColor(R.id.tv, ContextCompat.getColor(context, com.chatapp.yinyuan.R.color.colorPrimary))
        } else {
            holder.setBackgroundResource(com.chatapp.yinyuan.R.id.ll_bg, R.drawable.bg_r4_999_stroke)
            holder.setTextColor(R.id.tv, ContextCompat.getColor(context, com.chatapp.yinyuan.R.color.color_text3))
        }
    }
}
