/*
 * Binds each reason bean to a row, choosing the check icon from its checked flag and setting its
 * title.
 */
package com.galnera.application.ui.index4.setting.accountsecurity.accountdelete

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galnera.application.R

class AccountDeleteAdapter(data: MutableList<AccountDeleteApi.Bean>) : BaseQuickAdapter<AccountDeleteApi.Bean, BaseViewHolder>(R.layout.item_account_delete, data) {
    /**
     * @param holder: 一个万能的ViewHolder，详细见[BaseViewHolder.getView]
     * @param item: Item layout填充的项
     */
    override fun convert(holder: BaseViewHolder, item: AccountDeleteApi.Bean) {
        //复选框
        holder.getView<ImageView>(R.id.iv_check).apply {
            // Both branches set an image, so a recycled row never keeps the icon left over from
            // the bean it showed before.
            if (item.checked) {
                setImageResource(R.mipmap.my_set_gou1)
            } else {
                setImageResource(R.mipmap.my_set_gou0)
            }
        }
        //标题
        holder.setText(com.chatapp.yinyuan.R.id.tv_title, item.title)
    }
}
