/*
 * Binds each withdrawal option into a grid cell: the amount, the net amount, and selected or
 * unselected styling. For the item with id -1, an EditText replaces the preset labels. The
 * activity sets the checked and editTextSelected flags and this code only reads them. The adapter
 * writes back just customValue, from the user's typing, which the activity reads on submit.
 */
package com.galnera.application.ui.index4.withdrawal

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galnera.application.R

class WithdrawalAdapter(data: MutableList<WithdrawalListApi.Bean.ListBean>) :
    BaseQuickAdapter<WithdrawalListApi.Bean.ListBean, BaseViewHolder>(
        R.layout.item_withdrawal, data
    ) {
    override fun convert(holder: BaseViewHolder, item: WithdrawalListApi.Bean.ListBean) {
        // Keeps each holder tied to one item, so the watcher created below writes into the
        // customValue of the item it was bound with.
        holder.setIsRecyclable(false)
        var et_custom = holder.getView<EditText>(R.id.et_custom)
        holder.setText(R.id.tv, item.money)
            .setText(com.chatapp.yinyuan.R.id.tv3, "实际到账" + item.real_money + "元")
            .setGone(R.id.ll_select, item.id == -1)
            .setGone(R.id.et_custom, item.id != -1)
            .setGone(R.id.view_block, item.editTextSelected ?: false)
            .setText(R.id.et_custom, item.customValue)
        // A null checked is treated as unchecked.
        if (item.checked == true) {
            holder.setBackgroundResource(com.chatapp.yinyuan.R.id.ll_bg, R.drawable.bg_r10_withdrawal_y)
            holder.setTextColor(
                R.id.tv,
                ContextCompat.getColor(context, com.chatapp.yinyuan.R.color.colorPrimary)
            )
            holder.setTextColor(
                R.id.tv_yuan,
                ContextCompat.getColor(context, com.chatapp.yinyuan.R.color.colorPrimary)
            )
            holder.setGone(R.id.ll_mdz, false)
            holder.setGone(com.chatapp.yinyuan.R.id.tv3, false)
        } else {
            holder.setBackgroundResource(com.chatapp.yinyuan.R.id.ll_bg, R.drawable.bg_r10_withdrawal_n)
            holder.setTextColor(
                R.id.tv_yuan,
                ContextCompat.getColor(context, com.chatapp.yinyuan.R.color.color_text3)
            )
            holder.setTextColor(
                R.id.tv,
                ContextCompat.getColor(context, com.chatapp.yinyuan.R.color.color_text3)
            )
            holder.setGone(R.id.ll_mdz, true)
            holder.setGone(com.chatapp.yinyuan.R.id.tv3, true)
        }
        // This runs after the checked branch and overrides it. Type 1 always shows ll_mdz, while
        // other types make it invisible but keep its space.
        if (item.type == 1) {
            holder.setVisible(R.id.ll_mdz, true)
        } else {
            holder.setVisible(R.id.ll_mdz, false)
        }

        //获取焦点时监听输入，失去焦点时移除监听并收起键盘
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                item.customValue = et_custom.text.toString()
            }
        }
        // The watcher is attached only while the field has focus, so only user typing updates
        // customValue; losing focus also hides the keyboard.
        et_custom.setOnFocusChangeListener { v, hasfocus ->
            if (hasfocus) {
                et_custom.addTextChangedListener(textWatcher)
            } else {
                et_custom.removeTextChangedListener(textWatcher)
                KeyboardUtils.hideSoftInput(et_custom)
            }
        }
    }
}
