/*
 * Shows four fixed account-deletion reasons as a single-choice list and opens the confirmation
 * screen when the submit button is tapped. initAll creates the adapter with an empty list and a
 * loading empty view. setListener wires the back, row and submit clicks. processLogic fills the
 * list with the reasons. Both setListener and processLogic reach the adapter through a nullable
 * reference, so they only take effect after initAll has created it.
 */
package com.galnera.application.ui.index4.setting.accountsecurity.accountdelete

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.chatapp.yinyuan.R
import com.freddy.silhouette.widget.button.SleTextButton
import com.galnera.mylibrary.base.BaseActivity
import org.jetbrains.anko.startActivity

class AccountDeleteActivity : BaseActivity() {
    private var adapter: AccountDeleteAdapter? = null
    private var type = 1
    override fun getLayoutRes(): Int = com.galnera.application.R.layout.activity_account_delete
    override fun initAll() {
        //状态栏
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<TextView>(R.id.tv_topbar_title).text = "账号注销"
        //列表
        adapter = AccountDeleteAdapter(arrayListOf())
        findViewById<RecyclerView>(com.galnera.application.R.id.recyclerView).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(com.galnera.application.R.id.recyclerView).adapter = adapter
        //空布局
        adapter?.setEmptyView(com.galnera.application.R.layout.layout_empty_loading)
    }

    override fun setListener() {
        //返回
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            onBackPressed()
        }
        //item点击
        adapter?.setOnItemClickListener { adapter, view, position ->
            val item = this.adapter?.getItem(position)
            // Clearing every item before marking the tapped one keeps exactly one reason checked.
            // For example, tapping position 2 while position 0 is checked leaves only id "3"
            // checked.
            this.adapter?.data?.forEach { it.checked = false }
            item?.checked = true
            // All rows are rebound because two rows change at once: the old choice and the new
            // one. Rebinding lets the adapter's convert redraw every check icon.
            this.adapter?.notifyDataSetChanged()
        }
        //控件点击
        findViewById<SleTextButton>(com.galnera.application.R.id.btn_submit).setOnClickListener { startActivity<AccountDeleteCfmActivity>() }
    }

    override fun processLogic() {
        val data = arrayListOf<AccountDeleteApi.Bean>()
        var item = AccountDeleteApi.Bean()
        item.id = "1"
        item.title = "想换个新账号"
        // The first reason starts checked, so the list opens with a choice already made.
        item.checked = true
        data.add(item)

        item = AccountDeleteApi.Bean()
        item.id = "2"
        item.title = "没有聊得来的"
        item.checked = false
        data.add(item)

        item = AccountDeleteApi.Bean()
        item.id = "3"
        item.title = "不想玩了"
        item.checked = false
        data.add(item)

        item = AccountDeleteApi.Bean()
        item.id = "4"
        item.title = "其他原因"
        item.checked = false
        data.add(item)

        // This replaces the empty list given in initAll, so the loading empty view gives way to
        // the four rows.
        adapter?.setNewInstance(data)
    }


}
