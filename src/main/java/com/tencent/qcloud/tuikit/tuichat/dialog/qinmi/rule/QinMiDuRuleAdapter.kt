/*
 * Binds each intimacy level row with its level number, its name and its daily decline, shown as
 * 不下降 when decline is 0 or as "5/天" for a decline of 5.
 */
package com.tencent.qcloud.tuikit.tuichat.dialog.qinmi.rule

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chatapp.yinyuan.R

public class QinMiDuRuleAdapter(data: MutableList<QinMiDuRuleApi.Bean.ListBean>) : BaseQuickAdapter<QinMiDuRuleApi.Bean.ListBean, BaseViewHolder>(
    R.layout.item_qin_mi_du_rule, data) {

    override fun convert(helper: BaseViewHolder, item: QinMiDuRuleApi.Bean.ListBean) {
        helper.setText(R.id.tv1, item.level.toString())
        helper.setText(R.id.tv2, item.name ?: "")
        if (item.decline == 0) {
            helper.setText(R.id.tv3, "不下降")
        } else {
            helper.setText(R.id.tv3, "${item.decline}/天")
        }

        // Odd positions in data get the tinted background and even ones get white, so rows 0, 1
        // and 2 are white, tinted and white; indexOf returns the first equal element.
        if (data.indexOf(item) % 2 == 1) {
            helper.setBackgroundColor(R.id.ll_bg, Color.parseColor("#99EBE6FC"))
        } else {
            helper.setBackgroundColor(R.id.ll_bg, Color.WHITE)
        }
    }
}
