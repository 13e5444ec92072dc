/*
 * Shows a balance and recharge screen: a grid of gold packages, a choice between WeChat and
 * Alipay, and a submit button that starts a payment order through MyMoneyViewModel. The last
 * package list is cached in MMKV, so the grid fills at once and is then replaced when the view
 * model's data LiveData emits. The field id holds the chosen package and is shared by the click
 * handlers, the submit check and the data observer. processLogic picks the default payment method,
 * and onResume refreshes the data each time the screen returns. Order results come back through
 * the view model's success listener, which opens Alipay or a web page.
 */
package com.galnera.application.ui.index4.mymoney

import android.view.View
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
import com.chatapp.yinyuan.R
import com.galnera.application.ui.index4.moneyhistory.MoneyHistoryActivity
import com.galnera.mylibrary.base.BaseActivity
import com.galnera.mylibrary.utils.pay.PaymentUtil
import com.galnera.mylibrary.utils.pay.WxPayInfo
import com.galnera.mylibrary.webview.WebViewActivity
import com.galnera.mylibrary.widget.dialog.DialogCommon
import com.galnera.mylibrary.widget.dialog.DialogCommonBean
import com.kongzue.dialogx.dialogs.WaitDialog
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tim.demo.utils.TUIUtils
import java.util.Random
import kotlinx.android.synthetic.main.activity_my_money.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor

class MyMoneyActivity : BaseActivity() {

    private val viewModel: MyMoneyViewModel by viewModels()

    private var adapter: ChatChargeAdapter? = null
    private var type = 1
    /**
     * Selected package id: 0 means nothing is chosen, -1 means the custom amount entry, and a
     * positive value is a preset package sent straight to the order request.
     */
    private var id = 0
    /**
     * Gold per unit of money, taken from the server data and used only to build the custom-amount
     * confirmation text.
     */
    private var money_to_gold = 0
    /**
     * Empty until a payment row is clicked; submit refuses to proceed while it is empty.
     */
    private var pay_type: String = ""

    override fun getLayoutRes(): Int {
        return com.galnera.application.R.layout.activity_my_money
    }

    override fun initAll() {
        BarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimary))
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<TextView>(R.id.tv_topbar_title).text = "我的余额"
        findViewById<TextView>(R.id.tv_right).text = "收支记录"
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE

        adapter = ChatChargeAdapter(ArrayList())
        recyclerView.layoutManager = GridLayoutManager(mContext, 3)
        recyclerView.adapter = adapter
        adapter?.setEmptyView(com.galnera.application.R.layout.layout_empty_loading)

        adapter?.setEmptyView(com.galnera.application.R.layout.layout_empty_loading)
        // Show the cached recharge options until fresh data arrives
        val s = MMKV.defaultMMKV().decodeString("chong_zhi_list", "")
        if (!s.isNullOrEmpty()) {
            val list = JSON.parseArray(s, MyMoneyApi.Bean.GoldconfigDTO::class.java)
            adapter?.setNewInstance(list)
        }
        srl?.setEnableLoadMore(false)
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            onBackPressed()
        }

        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            startActivity<MoneyHistoryActivity>("type" to 0)
        }

        tv_ke_fu.setOnClickListener {
            // Reads the LiveData's current value when clicked, so before the list loads (null) or
            // when it is empty only a toast is shown.
            val value = viewModel.getKeFuList().value
            if (value.isNullOrEmpty()) {
                ToastUtils.showShort("暂无在线客服")
            } else {
                // Picks a random entry, e.g. with 3 entries nextInt(3) gives index 0, 1 or 2.
                val model = value[Random().nextInt(value.size)]
                TUIUtils.startChat(model.id.toString(), model.nickname ?: "", 1)
            }
        }
        ll_kf_fu_charge.setOnClickListener {
            tv_ke_fu.performClick()
        }
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                viewModel.requestData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load more is turned off in initAll, so this only closes any pending refresh and
                // load-more state.
                srl?.finishRefresh()
                srl?.finishLoadMore(1000)
            }
        })
        // Single selection: every item is cleared, then the tapped one is checked and its id
        // stored. Only the custom item (id -1) keeps its text field active; any other choice hides
        // the keyboard.
        adapter?.setOnItemClickListener { adapter, view, position ->
            val item = this.adapter?.getItem(position)
            this.adapter?.data?.forEach {
                it?.isChecked = false
                it?.isEditTextSelected = false
            }
            item?.isChecked = true
            id = item?.id ?: 0

            if (item?.id == -1) {
                item.isEditTextSelected = true
            } else {
                KeyboardUtils.hideSoftInput(view)
                item?.isEditTextSelected = false
            }
            this.adapter?.notifyDataSetChanged()
        }
        // view_block is a child view inside each cell. Its click listener runs the same selection
        // logic as an item click, so tapping it selects the item as well.
        adapter?.addChildClickViewIds(com.galnera.application.R.id.view_block)
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = this.adapter?.getItem(position)
            when (view.id) {
                com.galnera.application.R.id.view_block -> {
                    this.adapter?.data?.forEach {
                        it?.isChecked = false
                        it?.isEditTextSelected = false
                    }
                    item?.isChecked = true

                    id = item?.id ?: 0

                    if (item?.id == -1) {
                        item.isEditTextSelected = true
                    } else {
                        KeyboardUtils.hideSoftInput(view)
                        item?.isEditTextSelected = false
                    }
                    this.adapter?.notifyDataSetChanged()

                }
            }
        }
        ll_wechat_pay.setOnClickListener {
            ll_wechat_pay.setBackgroundResource(com.galnera.application.R.drawable.bg_r10_withdrawal_y)
            ll_alipay_pay.setBackgroundResource(com.galnera.application.R.drawable.bg_r10_withdrawal_n)
            tv_wxpay.textColor = ContextCompat.getColor(mContext, R.color.colorPrimary)
            tv_alipay.textColor = ContextCompat.getColor(mContext, R.color.color_text3)
            pay_type = "wechat"
        }
        ll_alipay_pay.setOnClickListener {
            ll_wechat_pay.setBackgroundResource(com.galnera.application.R.drawable.bg_r10_withdrawal_n)
            ll_alipay_pay.setBackgroundResource(com.galnera.application.R.drawable.bg_r10_withdrawal_y)
            tv_wxpay.textColor = ContextCompat.getColor(mContext, R.color.color_text3)
            tv_alipay.textColor = ContextCompat.getColor(mContext, R.color.colorPrimary)
            pay_type = "alipay"
        }
        // The checks run in order: a payment method, a non-empty list, a selected package, and
        // then a typed amount if the custom entry is chosen. Preset packages are requested at
        // once. A custom amount first needs the user to confirm.
        btn_submit.setOnClickListener {
            if (pay_type.isEmpty()) {
                ToastUtils.showShort("请选择支付方式")
                return@setOnClickListener
            } else {

                if (adapter?.data?.isEmpty() == true) {

                } else {
                    // The last option holds the amount typed in by the user
                    val custom_value =
                        adapter?.data?.last()?.customValue ?: ""
                    if (id == 0) {
                        ToastUtils.showShort("请先选择您要充值的金额")
                    } else {
                        if (id == -1 && custom_value.isEmpty()) {
                            ToastUtils.showShort("请填写充值金额")
                        } else {
                            if (id > 0) {
                                viewModel.request(id, pay_type, "")
                                WaitDialog.show("")
                            } else {
                                val bean = DialogCommonBean()
                                bean.setBtnTextL("取消")
                                bean.setBtnTextR("确定")
                                // For example, with custom_value "10" and money_to_gold 100, the
                                // text states 10 and 1000 gold. toInt needs the typed text to be
                                // an integer.
                                val tishi = "充值${custom_value}元\n得到${custom_value.toInt() * money_to_gold}金币"
                                DialogCommon(mContext, "温馨提示", tishi, bean) {
                                    WaitDialog.show("")
                                    // The custom order is sent with id -1 and the typed amount,
                                    // while preset orders pass an empty amount.
                                    viewModel.request(-1, pay_type, custom_value)
                                }.show()
                            }

                        }
                    }
                }


            }

        }
    }

    override fun onResume() {
        super.onResume()
        // Runs every time the screen resumes, for example after coming back from a payment app or
        // the web page, so the balance is refreshed.
        viewModel.requestData()
    }

    override fun processLogic() {

        // Both flags default to true. When both rows are visible, each is clicked in turn, so
        // Alipay ends up selected because its click runs last.
        if (MMKV.defaultMMKV().decodeBool("show_wechat_pay", true)) {
            ll_wechat_pay.visibility = View.VISIBLE
            ll_wechat_pay.performClick()
        } else {
            ll_wechat_pay.visibility = View.GONE
        }

        if (MMKV.defaultMMKV().decodeBool("show_alipay", true)) {
            ll_alipay_pay.visibility = View.VISIBLE
            ll_alipay_pay.performClick()
        } else {
            ll_alipay_pay.visibility = View.GONE
        }
        // With neither method shown, pay_type stays empty and the button is disabled with
        // explanatory text.
        if (ll_wechat_pay.visibility == View.GONE && ll_alipay_pay.visibility == View.GONE) {
            btn_submit.isEnabled = false
            btn_submit.text = "暂无可用支付方式"
        }
        ll_kf_fu_charge.visibility = View.GONE
        viewModel.getKeFuList().observe(this) {

        }

        viewModel.getData().observe(this) {
            tv_gold.text = it.gold.toString()
            // A null rate becomes "0", so the custom confirmation then shows 0 gold.
            money_to_gold = (it.money_to_gold ?: "0").toInt()
            val goldconfig = it.goldconfig
            // On the first load the item marked is_default == 1 is checked. Later loads check the
            // item whose id matches the current selection, so a refresh keeps the user's choice.
            // If no item matches, id is left unchanged.
            if (id == 0) {
                for (i in 0 until (goldconfig?.size ?: 0)) {
                    val goldconfigDTO = goldconfig?.get(i)
                    if (goldconfigDTO?.is_default == 1) {
                        goldconfigDTO.isChecked = true
                        id = goldconfigDTO.id
                        break
                    }
                }
            } else {
                for (i in 0 until (goldconfig?.size ?: 0)) {
                    val goldconfigDTO = goldconfig?.get(i)
                    if (goldconfigDTO?.id == id) {
                        goldconfigDTO.isChecked = true
                        id = goldconfigDTO.id
                        break
                    }
                }
            }
            // Saves the list, including the isChecked flags just set, so the next screen opening
            // shows it at once from the cache.
            val s = GsonUtils.toJson(goldconfig)
            MMKV.defaultMMKV().encode("chong_zhi_list", s)
            adapter?.setNewInstance(goldconfig)
            srl?.finishRefresh()
            srl?.finishLoadMore()
        }
        // The type code decides what data holds: 1 passes an Alipay order string to the SDK, 2
        // opens a URL in the in-app web view, and -1 only closes the wait dialog.
        viewModel.setRequestSucceedListener { type, data ->
            when (type) {
                -1 -> {
                    WaitDialog.dismiss()
                }

                1 -> {
                    aliPayment(data.toString())
                    WaitDialog.dismiss()
                }
                2 -> {
                    WebViewActivity.loadUrl(mContext, data?.toString() ?: "", "支付")
                    WaitDialog.dismiss()
                }
            }
        }
    }

    private fun sandPay(orderJson: String) {

    }

    private fun wxPayment(wxPayInfo: WxPayInfo?) {
        // Builds the WeChat API object with the appid carried in the payment info and passes both
        // to PaymentUtil.
        PaymentUtil.payWxPayment(WXAPIFactory.createWXAPI(mContext, wxPayInfo?.appid), wxPayInfo)
    }

    private fun aliPayment(info: String?) {
        // Passes the server's order string unchanged to the Alipay helper in PaymentUtil.
        PaymentUtil.payAlipay(mContext, info)
    }
}
