/*
 * Binds gold recharge options into rows, each showing its gold, bonus gold and price. The option
 * with id -1 swaps its selector for a text box where a custom amount is typed. The row background
 * follows the checked flag, and typed text is written back into the same item only while the box
 * has focus.
 */
package com.galnera.application.ui.index4.mymoney

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galnera.application.R

class ChatChargeAdapter(data: MutableList<MyMoneyApi.Bean.GoldconfigDTO>) :
    BaseQuickAdapter<MyMoneyApi.Bean.GoldconfigDTO, BaseViewHolder>(R.layout.item_charge_chat, data) {

    override fun convert(holder: BaseViewHolder, item: MyMoneyApi.Bean.GoldconfigDTO) {
        // Holders are never recycled, so the watcher and focus listener made here stay tied to
        // this item and typed text cannot land in another row.
        holder.setIsRecyclable(false)
        val etCustom = holder.getView<EditText>(R.id.et_custom)
        holder.setText(com.chatapp.yinyuan.R.id.tv_gold, item.gold ?: "")
            .setText(R.id.tv_zeng, "${item.vip_gold}")
            .setText(R.id.btn_buy, "￥${item.money ?: ""}")
            .setGone(R.id.ll_select, item.id == -1)
            .setGone(R.id.et_custom, item.id != -1)
            .setGone(R.id.view_block, item.isEditTextSelected ?: false)
            .setText(R.id.et_custom, item.customValue)
        // The bonus row hides when vip_gold is 0 or less.
        holder.setGone(R.id.ll_zeng, item.vip_gold <= 0)

        if (item.isChecked == true)
            holder.setBackgroundResource(com.chatapp.yinyuan.R.id.ll_bg, R.drawable.bg_r5_gift_bg_y)
        else
            holder.setBackgroundResource(com.chatapp.yinyuan.R.id.ll_bg, R.drawable.bg_r5_gift_bg_n)

        if (item.title.isNullOrEmpty())
            holder.setText(com.chatapp.yinyuan.R.id.tv_desc, "").setVisible(com.chatapp.yinyuan.R.id.tv_desc, false)
        else
            holder.setText(com.chatapp.yinyuan.R.id.tv_desc, item.title ?:"").setVisible(com.chatapp.yinyuan.R.id.tv_desc, true)

        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Typing 50 sets customValue, customGame and money to "50", but the price label
                // keeps its old text until the row is bound again.
                item.customValue = s.toString()
                item.customGame = s.toString()
                item.money = "$s"
            }
        }

        etCustom.setOnFocusChangeListener { view: View?, hasFocus: Boolean ->
            if(hasFocus) {
                // The watcher is added only on focus, so the setText during binding never writes
                // back into the item.
                etCustom.addTextChangedListener(watcher)
            } else {
                // Losing focus detaches this binding's watcher and closes the keyboard.
                etCustom.removeTextChangedListener(watcher)
                KeyboardUtils.hideSoftInput(etCustom)
            }
        }
    }

}
