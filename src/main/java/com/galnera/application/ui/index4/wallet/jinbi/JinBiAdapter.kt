/*
 * Binds each gold exchange option into an item_withdrawal row, showing its gold amount and diamond
 * cost and styling it by the item's checked flag. An id of -1 marks the custom-amount row, which
 * shows an EditText in place of the fixed selector. Text typed there is copied back into the
 * item's customValue by a watcher that is attached only while the input has focus, so the fragment
 * can later read the amount from the data list.
 */
package com.galnera.application.ui.index4.wallet.jinbi

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galnera.application.R

class JinBiAdapter(data: MutableList<JinBiListApi.Bean.ListBean>) :
    BaseQuickAdapter<JinBiListApi.Bean.ListBean, BaseViewHolder>(R.layout.item_withdrawal, data) {

    override fun convert(holder: BaseViewHolder, item: JinBiListApi.Bean.ListBean) {
        // Marks the holder as not recyclable, so its EditText and the focus and text listeners set
        // below are not reused for another item.
        holder.setIsRecyclable(false)

        val editText = holder.getView<EditText>(R.id.et_custom)
        holder.setText(R.id.tv, item.gold.toString())
            .setText(com.chatapp.yinyuan.R.id.tv3, "消耗钻石" + item.diamond)
            .setGone(R.id.ll_select, item.id == -1)
            .setGone(R.id.et_custom, item.id != -1)
            .setGone(R.id.view_block, item.editTextSelected ?: false)
            .setGone(R.id.iv_gold, false)
            .setGone(R.id.tv_yuan, true)
            .setText(R.id.et_custom, item.customValue)

        if (item.checked == true) {
            holder.setBackgroundResource(com.chatapp.yinyuan.R.id.ll_bg, R.drawable.bg_r10_withdrawal_y)
            holder.setTextColor(R.id.tv, ContextCompat.getColor(context, com.chatapp.yinyuan.R.color.colorPrimary))
            holder.setTextColor(R.id.tv_yuan, ContextCompat.getColor(context, com.chatapp.yinyuan.R.color.colorPrimary))
            holder.setGone(R.id.ll_mdz, false)
            holder.setGone(com.chatapp.yinyuan.R.id.tv3, false)
        } else {
            holder.setBackgroundResource(com.chatapp.yinyuan.R.id.ll_bg, R.drawable.bg_r10_withdrawal_n)
            holder.setTextColor(R.id.tv_yuan, ContextCompat.getColor(context, com.chatapp.yinyuan.R.color.color_text3))
            holder.setTextColor(R.id.tv, ContextCompat.getColor(context, com.chatapp.yinyuan.R.color.color_text3))
            holder.setGone(R.id.ll_mdz, true)
            holder.setGone(com.chatapp.yinyuan.R.id.tv3, true)
        }

        // This runs after both branches, so ll_mdz always ends up INVISIBLE, whatever the setGone
        // calls above chose.
        holder.setVisible(R.id.ll_mdz, false)
        // Keeps the custom amount of the item in sync with the input while it has focus
        val textWatcher: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                item.customValue = editText.text.toString()
            }
        }
        // Adding the watcher on focus gain and removing it on focus loss ties each watcher to one
        // focus period; losing focus also closes the keyboard.
        editText.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                editText.addTextChangedListener(textWatcher)
            } else {
                editText.removeTextChangedListener(textWatcher)
                KeyboardUtils.hideSoftInput(editText)
            }
        }
    }
}
