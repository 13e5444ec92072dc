/*
 * Binds each exchange option into a grid cell: fixed rows show their money and diamond cost, while
 * the row whose id is -1 shows an EditText for a custom amount. The fragment sets the selection
 * flags on the item beans and then rebinds every row, so this adapter only draws those flags.
 * Typed text goes back into customValue through a watcher that is attached only while the field
 * has focus.
 */
package com.galnera.application.ui.index4.wallet.shouyi

import android.text.Editable
import android.text.TextWatcher
import android.view.View.OnFocusChangeListener
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galnera.application.R

class ShouYiAdapter(data: MutableList<ShouYiListApi.Bean.ListBean>) :
    BaseQuickAdapter<ShouYiListApi.Bean.ListBean, BaseViewHolder>(R.layout.item_withdrawal, data) {
    override fun convert(helper: BaseViewHolder, item: ShouYiListApi.Bean.ListBean) {
        helper.setIsRecyclable(false)
        val editText = helper.getView<EditText>(R.id.et_custom)
        helper.setText(R.id.tv, item.money.toString() + "")
            .setText(com.chatapp.yinyuan.R.id.tv3, "消耗钻石" + item.diamond)
            .setGone(R.id.ll_select, item.id == -1)
            .setGone(R.id.et_custom, item.id != -1)
            .setGone(R.id.view_block, item.editTextSelected ?: false)
            .setText(R.id.et_custom, item.customValue)
        //同步输入的自定义金额
        val textWatcher: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                item.customValue = editText.text.toString()
            }
        }
        // Checked rows get the highlighted background, primary-coloured text and visible tv3;
        // unchecked rows get the plain background, muted text and hidden tv3.
        if (item.checked == true) {
            helper.setBackgroundResource(com.chatapp.yinyuan.R.id.ll_bg, R.drawable.bg_r10_withdrawal_y)
            helper.setTextColor(R.id.tv, ContextCompat.getColor(context, com.chatapp.yinyuan.R.color.colorPrimary))
            helper.setTextColor(R.id.tv_yuan, ContextCompat.getColor(context, com.chatapp.yinyuan.R.color.colorPrimary))
            helper.setGone(R.id.ll_mdz, false)
            helper.setGone(com.chatapp.yinyuan.R.id.tv3, false)
        } else {
            helper.setBackgroundResource(com.chatapp.yinyuan.R.id.ll_bg, R.drawable.bg_r10_withdrawal_n)
            helper.setTextColor(R.id.tv_yuan, ContextCompat.getColor(context, com.chatapp.yinyuan.R.color.color_text3))
            helper.setTextColor(R.id.tv, ContextCompat.getColor(context, com.chatapp.yinyuan.R.color.color_text3))
            helper.setGone(R.id.ll_mdz, true)
            helper.setGone(com.chatapp.yinyuan.R.id.tv3, true)
        }
        helper.setVisible(R.id.ll_mdz, false)
        // Only the focused row's bean receives typed text, and leaving the field also closes the
        // soft keyboard.
        editText.onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                editText.addTextChangedListener(textWatcher)
            } else {
                editText.removeTextChangedListener(textWatcher)
                KeyboardUtils.hideSoftInput(editText)
            }
        }
    }
}
