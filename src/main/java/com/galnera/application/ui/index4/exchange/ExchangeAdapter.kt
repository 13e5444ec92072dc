/*
 * Binds each exchange option to a grid cell: amount and gold labels, a background chosen by
 * checked, and, for the entry with id -1, an input field in place of the selection layout. The
 * activity owns the selection flags and calls notifyDataSetChanged. This adapter only reads those
 * flags, except that typed text is written back into item.customValue, which the activity's submit
 * button reads.
 */
package com.galnera.application.ui.index4.exchange

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galnera.application.R

class ExchangeAdapter(data: List<ExchangeListApi.Bean>) :
    BaseQuickAdapter<ExchangeListApi.Bean, BaseViewHolder>(
        R.layout.item_exchange, data.toMutableList()) {

    override fun convert(holder: BaseViewHolder, item: ExchangeListApi.Bean) {

        // With recycling off, this holder's EditText and the listeners attached below stay with
        // one holder instead of being reused for another item.
        holder.setIsRecyclable(false)
        val et_custom: EditText = holder.getView<EditText>(R.id.et_custom)

        holder.setText(com.chatapp.yinyuan.R.id.tv_money, item?.money+"元")
            .setText(com.chatapp.yinyuan.R.id.tv_gold, item?.gold.toString())
            .setGone(R.id.ll_select,item?.id==-1)
            .setGone(R.id.et_custom,item?.id !=-1)
            .setGone(R.id.view_block,(item?.editTextSelected ?: false))
            .setText(R.id.et_custom,item?.customValue)

        if (item?.checked==true){
            holder.setBackgroundResource(com.chatapp.yinyuan.R.id.ll_bg,R.drawable.bg_r10_withdrawal_y)

        }else{
            holder.setBackgroundResource(com.chatapp.yinyuan.R.id.ll_bg,R.drawable.bg_r10_withdrawal_n)
        }

        // 创建TextWatcher对象
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // The watcher is attached only while et_custom has focus and removed when focus
            // leaves, so edits reach this item alone.
            override fun afterTextChanged(s: Editable?) {
                // 将输入的自定义金额保存到数据项
                if (et_custom.hasFocus()) {
                    // A null Editable stores "", which the submit check treats as no custom amount
                    // entered.
                    item.customValue = s?.toString() ?: ""
                }
            }
        }

        // 3.设置自定义数量输入框的监听
        et_custom.setOnFocusChangeListener { view, hasfocus ->
            if (hasfocus) {
                // 设置监听
                // 此类作为TextWatcher添加到输入框控件
                et_custom.addTextChangedListener(textWatcher)
            } else {
                // 移除监听
                et_custom.removeTextChangedListener(textWatcher)
                //隐藏软键盘
                KeyboardUtils.hideSoftInput(et_custom)
            }
        }
    }


}
