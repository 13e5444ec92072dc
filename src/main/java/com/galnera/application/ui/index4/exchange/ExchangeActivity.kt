/*
 * Shows a grid of exchange options, lets the user pick one or enter a custom amount, and submits
 * the choice through ExchangeViewModel. initAll builds the three-column list and fills it at once
 * from the MMKV key dui_huan_list. processLogic then observes items, which pre-selects the first
 * item, rewrites that cache and replaces the adapter data. Both click listeners run the same
 * selection steps: clear every item's checked and editTextSelected flags, mark the tapped item and
 * copy its id into selectedId, which the submit button reads. An id of -1 marks the custom-amount entry,
 * and 0 in selectedId means nothing is selected yet.
 */
package com.galnera.application.ui.index4.exchange

import android.graphics.Color
import android.text.style.ForegroundColorSpan
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.drake.spannable.replaceSpan
import com.galnera.application.R
import com.galnera.mylibrary.base.BaseActivity
import com.galnera.mylibrary.widget.dialog.DialogCommon
import com.galnera.mylibrary.widget.dialog.DialogCommonBean
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tim.demo.utils.TUIUtils
import android.widget.ImageView
import android.widget.TextView
import kotlinx.android.synthetic.main.activity_exchange.*
import org.jetbrains.anko.startActivity
import java.util.Random

class ExchangeActivity : BaseActivity(){
    /**
     * Id of the current choice: 0 until a tap or a list load sets it, -1 for the custom entry,
     * positive for a fixed option; btn_submit branches on these cases.
     */
    var selectedId:Int = 0

    override fun getLayoutRes(): Int {
        return R.layout.activity_exchange
    }


    val viewModel: ExchangeViewModel by viewModels()


    override fun initAll() {

        BarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white));
        BarUtils.setStatusBarLightMode(this, true); // 黑色状态栏字体模式

        findViewById<TextView>(com.chatapp.yinyuan.R.id.tv_topbar_title).text = "兑换"

        // 第1步：先将数据存入 recyclerView Adapter
        adapter = ExchangeAdapter(ArrayList())
        // Three columns, so a list of six options lays out as two rows.
        recyclerView.layoutManager = GridLayoutManager(mContext, 3)
        recyclerView.adapter = adapter
        adapter?.setEmptyView(R.layout.layout_empty_loading)

        adapter?.setEmptyView(R.layout.layout_empty_loading)

        // 先显示本地缓存的兑换列表
        val dui_huan_list_str = MMKV.defaultMMKV().decodeString("dui_huan_list", "")
        // The cached JSON is parsed only when present and non-empty, so a first launch keeps the
        // loading empty view until items delivers.
        if (dui_huan_list_str != null) {
            if (dui_huan_list_str.isNotEmpty()) {
                val itemList: MutableList<ExchangeListApi.Bean>? = JSON.parseArray(dui_huan_list_str, ExchangeListApi.Bean::class.java)
                adapter?.setNewInstance(itemList)
                // The cached list keeps its checked item, so that choice is the selection too.
                selectedId = itemList?.firstOrNull { it.checked == true }?.id ?: 0
            }
        }
        // Load-more is off; only pull-to-refresh fetches the list again.
        srl?.setEnableLoadMore(false)

    }



    private var adapter: ExchangeAdapter? = null


    override fun setListener() {

        findViewById<ImageView>(com.chatapp.yinyuan.R.id.iv_left).setOnClickListener {
            onBackPressed()
        }



        // 第2步：监听事件
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                srl?.finishRefresh()
                srl?.finishLoadMore(1000)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh only triggers the request; the items observer in processLogic ends the
                // refresh animation when data arrives.
                viewModel.requestList()
            }
        })

        // Single-choice selection: all items are cleared first so at most one stays checked, and
        // the whole list is redrawn because the previously checked cell can be anywhere.
        adapter?.setOnItemClickListener { _, view, position ->
            val bean = adapter?.getItem(position)
            adapter?.data?.forEach { item_bean ->
                item_bean?.checked = false // 将所有选项置为未选中状态
                item_bean?.editTextSelected = false // 将所有选项置为未选中状态
            }
            bean?.checked = true // 选中当前点击的item
            selectedId = bean?.id ?: 0
            // Picking the custom entry sets editTextSelected, which makes the adapter hide its
            // view_block; any other pick hides the soft keyboard from the tapped view.
            if (bean?.id == -1) {
                bean?.editTextSelected = true // 选中当前点击的item

            } else {
                //隐藏软键盘
                KeyboardUtils.hideSoftInput(view)
                //去掉光标
                bean?.editTextSelected = false

            }
            adapter?.notifyDataSetChanged()
            LogUtils.eTag("orange", "点击了：" + bean?.id)
        }


        // view_block is visible on cells whose editTextSelected is false, so its taps arrive here
        // and repeat the item-click selection steps.
        adapter?.addChildClickViewIds(R.id.view_block)
        adapter?.setOnItemChildClickListener { _, view, position ->
            val bean = adapter?.getItem(position)
            when (view.id) {
                R.id.view_block -> { // 点击view_block，业务处理代码
                    (adapter?.data?.forEach { item_bean ->
                        item_bean?.checked = false // 将所有选项置为未选中状态
                        item_bean?.editTextSelected = false // 将所有选项置为未选中状态
                    })
                    bean?.checked = true // 选中当前点击的item
                    selectedId = bean?.id ?: 0
                    if (bean?.id == -1) {
                        bean?.editTextSelected = true // 选中当前点击的item

                    } else {
                        //隐藏软键盘
                        KeyboardUtils.hideSoftInput(view)
                        //去掉光标
                        bean?.editTextSelected = false

                    }
                    adapter?.notifyDataSetChanged()
                    LogUtils.eTag("orange", "点击了：" + bean?.id + "的 view_block")
                }
            }
        }





        btn_submit.setOnClickListener {
            // Returning on an empty list keeps last() below from throwing NoSuchElementException.
            if (adapter?.data?.isEmpty() == true) {
                return@setOnClickListener
            }
            // Both values come from the last list item whatever selectedId is; they are used only on the
            // custom branch.
            var customValue = adapter?.data?.last()?.customValue ?: ""
            val money_to_gold: Int = adapter?.data?.last()?.money_to_gold ?: 0
            if (selectedId==0) {
                ToastUtils.showShort("请先选择您要兑换的金额")
                return@setOnClickListener
            }
            if (selectedId==-1&&customValue.isEmpty()) {
                ToastUtils.showShort("请填写兑换金额")
                return@setOnClickListener
            }
            // Positive ids submit at once with an empty custom value; otherwise a dialog shows the
            // cost and the gold, e.g. 10 with money_to_gold 100 shows 1000 gold, and only its
            // confirm callback submits.
            if (selectedId > 0) {
                viewModel.request(selectedId,"")
            } else {
                // 自定义金额，先弹窗确认
                val dialogBeanL = DialogCommonBean()
                dialogBeanL.btnTextL = "取消"
                dialogBeanL.btnTextR = "确定"
                DialogCommon(mContext, "温馨提示",
                    "使用${customValue}元\n兑换${customValue.toInt()*money_to_gold}金币",
                    dialogBeanL, {
                        viewModel.request(selectedId, customValue)
                    }
                ).show()
            }
        }

        tv_history.setOnClickListener {
            startActivity<ExchangeLogActivity>(
                "type" to 19
            )
        }

        tv_ke_fu.setOnClickListener {
            val datalist = viewModel.keFuList.value
            if (datalist.isNullOrEmpty()) {
                ToastUtils.showShort("暂无在线客服")
                return@setOnClickListener
            }
            // 随机选择一位客服发起会话
            val bean = datalist?.get(Random().nextInt(datalist.size))
            // A missing id becomes "0", so startChat always receives a string id.
            val userId = (bean?.id ?: 0).toString()
            TUIUtils.startChat(userId, bean?.nickname?:"", 1)
        }

    }

    override fun onResume() {
        super.onResume()

        // The balance is requested on every resume, so tv_money is refreshed each time the screen
        // comes back to the foreground.
        viewModel.requestMyWallet()
        viewModel.requestList()
    }


    override fun processLogic() {

        viewModel.keFuList.observe(this, androidx.lifecycle.Observer { datalist->

        })

        // Each new list pre-selects its first item and stores its id in selectedId, so submit works
        // without a tap; the list is cached as JSON for the next launch before it replaces the
        // adapter data.
        viewModel.items.observe(this, {
            if (it.size > 0) {
                it[0].checked = true
                selectedId = it[0].id
            }

            val itemlistStr = GsonUtils.toJson(it)
            MMKV.defaultMMKV().encode("dui_huan_list", itemlistStr)
            adapter?.setNewInstance(it)
            srl?.finishRefresh()
            srl?.finishLoadMore()
        })

        viewModel.myWallet.observe(this, {
            tv_money.text = it.money
        })

        var span_s = "在线客服"
        // Only the part of tv_ke_fu's current text that matches span_s is colored black; the rest
        // keeps its style.
        tv_ke_fu.text = tv_ke_fu.text.toString().replaceSpan(span_s) {
            ForegroundColorSpan(Color.BLACK)
        }

    }

}
