/*
 * Runs the withdrawal screen: a three-column grid of amounts, Alipay or bank-card payout choice,
 * the wallet balance and a submit button. The grid is first filled from the MMKV cache key
 * "ti_xian_list" and then replaced when the view model's items LiveData delivers. settingBean
 * and myWallet drive the binding labels and the balance. Taps on the grid and the payment rows
 * set selectedId and type, which submit passes to viewModel.request. A custom amount, the item with id
 * -1, first goes through a confirmation dialog that shows the amount after the fee.
 */
package com.galnera.application.ui.index4.withdrawal

import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.galnera.application.R
import com.galnera.application.ui.index4.setting.accountsecurity.alipaybind.AlipayBindActivity
import com.galnera.application.ui.index4.setting.accountsecurity.bankcard.BankCardBindActivity
import com.galnera.mylibrary.base.BaseActivity
import com.galnera.mylibrary.utils.MathDoubleUtil
import com.galnera.mylibrary.widget.dialog.DialogCommon
import com.galnera.mylibrary.widget.dialog.DialogCommonBean
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.activity_withdrawal.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor

class WithdrawalActivity : BaseActivity() {

    private val viewModel: WithdrawalViewModel by viewModels()
    private var adapter: WithdrawalAdapter? = null
    /**
     * Selected option: 0 means nothing is chosen, -1 is the custom-entry item, and positive values
     * are preset amount ids. Submit branches on this value.
     */
    var selectedId: Int = 0
    var type = 1 // 1 支付宝 2 银行卡
    /**
     * Fee percentage. It stays 7.0 until items supplies the server rate. For example, a custom
     * 100 at rate 7 gives 100 × (100 − 7) / 100 = 93 shown as the amount received.
     */
    private var withdrawal_rate=7.0 //系统手续费

    override fun initAll() {
        BarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white))
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<TextView>(com.chatapp.yinyuan.R.id.tv_topbar_title).text = "提现"
        adapter = WithdrawalAdapter(ArrayList())
        recyclerView.layoutManager = GridLayoutManager(mContext, 3)
        recyclerView.adapter = adapter
        adapter?.setEmptyView(R.layout.layout_empty_loading)
        // The empty default means a first launch skips parsing, so the loading empty view stays
        // until the network list arrives.
        var cachedJson = MMKV.defaultMMKV().decodeString("ti_xian_list", "")
        // This check also passes when cachedJson is null; list is then null too.
        if (cachedJson?.isEmpty() != true) {
            val list = cachedJson?.let { JSON.parseArray(it, WithdrawalListApi.Bean.ListBean::class.java) }
            adapter?.setNewInstance(list)
            // The cached list keeps its checked item, so that choice is the selection too.
            selectedId = list?.firstOrNull { it.checked == true }?.id ?: 0
        }

        // Only pull-to-refresh is used here; load-more stays disabled.
        srl?.setEnableLoadMore(false)
    }

    override fun setListener() {
        findViewById<ImageView>(com.chatapp.yinyuan.R.id.iv_left).setOnClickListener { onBackPressed() }
        //下拉刷新
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // The refresh spinner is stopped in the items observer, not here.
                viewModel.requestMyWallet()
                viewModel.requestList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                srl?.finishRefresh()
                srl?.finishLoadMore(1000)
            }
        })

        //列表点击item
        adapter?.setOnItemClickListener { a, view, position ->
            var bean = adapter?.getItem(position)
            // Single selection: every item's flags are cleared before the tapped one is marked.
            adapter?.data?.forEach { dataBean ->
                dataBean?.checked = false
                dataBean?.editTextSelected = false
            }
            bean?.checked = true
            selectedId = bean?.id ?: 0
            // The custom item switches into editing mode so its field can be typed in. Any other
            // choice hides the keyboard.
            if (bean?.id == -1) {
                bean?.editTextSelected = true
            } else {
                KeyboardUtils.hideSoftInput(view)
                bean?.editTextSelected = false
            }
            // A full rebind is needed because every item's flags may have changed.
            adapter?.notifyDataSetChanged()
        }
        //列表点击item中内部
        adapter?.addChildClickViewIds(R.id.view_block)
        adapter?.setOnItemChildClickListener { a, view, position ->
            var bean = adapter?.getItem(position)
            when (view?.id) {
                R.id.view_block -> {
                    adapter?.data?.forEach { dataBean ->
                        dataBean?.checked = false
                        dataBean?.editTextSelected = false
                    }
                    bean?.checked = true
                    selectedId = bean?.id ?: 0
                    if (bean?.id == -1) {
                        bean?.editTextSelected = true
                    } else {
                        KeyboardUtils.hideSoftInput(view)
                        bean?.editTextSelected = false
                    }
                    adapter?.notifyDataSetChanged()
                }
            }
        }
        //银行卡支付点击
        linearLayout4.setOnClickListener {
            // Bank payout can be chosen only when bank == 1. Otherwise, including when the
            // settings have not loaded yet, the binding screen opens and type keeps its old value.
            if (viewModel.settingBean.value?.bank == 1) {
                linearLayout4.setBackgroundResource(R.drawable.bg_r10_withdrawal_y)
                ll_alipay_pay.setBackgroundResource(R.drawable.bg_r10_withdrawal_n)
                tv_bank.textColor = ContextCompat.getColor(mContext, com.chatapp.yinyuan.R.color.colorPrimary)
                tv_alipay.textColor = ContextCompat.getColor(mContext, com.chatapp.yinyuan.R.color.color_text3)
                type = 2
            } else {
                startActivity<BankCardBindActivity>()
            }
        }
        //支付宝支付点击
        ll_alipay_pay.setOnClickListener {
            if (viewModel.settingBean.value?.alipay == 1) {
                linearLayout4.setBackgroundResource(R.drawable.bg_r10_withdrawal_n)
                ll_alipay_pay.setBackgroundResource(R.drawable.bg_r10_withdrawal_y)
                tv_bank.textColor = ContextCompat.getColor(mContext, com.chatapp.yinyuan.R.color.color_text3)
                tv_alipay.textColor = ContextCompat.getColor(mContext, com.chatapp.yinyuan.R.color.colorPrimary)
                type = 1
            } else {
                startActivity<AlipayBindActivity>()
            }
        }
        //提现点击
        btn_submit.setOnClickListener {
            if (adapter?.data?.isEmpty() == true) return@setOnClickListener
            // The typed value is read from the last item, so the custom-entry item must stay last
            // in the list.
            val customValue = adapter?.data?.last()?.customValue ?: ""
            if (selectedId == 0) {
                ToastUtils.showShort("请先选择您要提现的金额")
                return@setOnClickListener
            }
            if (selectedId == -1 && customValue.isEmpty()) {
                ToastUtils.showShort("请填写提现金额")
                return@setOnClickListener
            }
            // Preset ids submit at once with an empty amount. A custom amount waits for the dialog
            // below.
            if (selectedId > 0) {
                viewModel.request(selectedId, type.toString(), "")
            } else {
                DialogCommon(
                    mContext,
                    "温馨提示",
                    "提现${customValue}元\n实际到账${MathDoubleUtil.formatDouble( customValue.toDouble() * ((100 - withdrawal_rate) / 100))}元",
                    DialogCommonBean().apply {
                        btnTextL = "取消"
                        btnTextR = "确定"
                    }, {
                        // The request is sent only when the right-hand button is pressed.
                        viewModel.request(selectedId, type.toString(), customValue)
                    }
                ).show()
            }
        }

        tv_log.setOnClickListener { startActivity<WithdrawalLogActivity>() }
    }

    override fun processLogic() {
        //监听列表数据变化
        viewModel.items.observe(this) {
            // The server's fee rate replaces the default, so later dialogs use it.
            tv_desc.text = it.show
            withdrawal_rate=it.withdrawal_rate
            var list = it.list
            // After each load the first item is pre-selected and selectedId is set from it, so submit
            // does not need a manual pick.
            if (list.size > 0) {
                list?.let {
                    it[0].checked = true
                    selectedId = it[0].id
                }
            }
            // The list is written with Gson, including the checked flag just set, and initAll
            // reads it back with fastjson on the next launch.
            MMKV.defaultMMKV().encode("ti_xian_list", GsonUtils.toJson(list))
            adapter?.setNewInstance(list)
            srl?.finishRefresh()
            srl?.finishLoadMore()
        }
        //绑定状态
        viewModel.settingBean.observe(this) {
            // Anything other than 1, including a null setting, shows the option as unbound and
            // disables the label.
            if (it?.alipay == 1) {
                tv_shou_quan_alipay.isEnabled = true
                tv_shou_quan_alipay.text = "已绑定"
            } else {
                tv_shou_quan_alipay.isEnabled = false
                tv_shou_quan_alipay.text = "未绑定"
            }

            if (it?.bank == 1) {
                tv_bank_bind.isEnabled = true
                tv_bank_bind.text = "已绑定"
            } else {
                tv_bank_bind.isEnabled = false
                tv_bank_bind.text = "未绑定"
            }
        }
        //余额
        viewModel.myWallet.observe(this) {
            tv_money.text = it.money
        }

        // An empty listener, so request success triggers no extra UI here.
        viewModel.setRequestSucceedListener { _, _ -> }
    }
    /**
     * Re-querying the binding state on resume means that coming back from a binding screen makes
     * the next tap select that payment method instead of reopening binding.
     */
    override fun onResume() {
        super.onResume()
        //查询一次绑定状态
        viewModel.requestSettingBean()
        //查询一次余额
        viewModel.requestMyWallet()
        viewModel.requestList()
    }

    override fun getLayoutRes() = R.layout.activity_withdrawal
}
