/*
 * Exchanges diamonds for balance through ExchangeViewModel, which owns the config, list and wallet
 * requests. Opening the screen requests the config, and every resume requests the wallet. The
 * myWallet observer writes the two balances into the header. Submitting an amount opens a
 * confirmation dialog, and ExchangeMoneyDialogCallback gets the entered text.
 */
package com.galnera.application.ui.index4.exchange

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.freddy.silhouette.widget.button.SleTextButton
import com.galnera.application.R
import com.galnera.mylibrary.base.BaseActivity
import com.galnera.mylibrary.widget.dialog.DialogCommon
import com.galnera.mylibrary.widget.dialog.DialogCommonBean
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class ExchangeMoneyActivity : BaseActivity() {
    /**
     * The view model comes from viewModels, so the same instance survives configuration changes
     * for this activity.
     */
    val viewModel by viewModels<ExchangeViewModel>()

    override fun getLayoutRes(): Int { return R.layout.activity_exchange_money }

    override fun initAll() {
        BarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white))
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<TextView>(com.chatapp.yinyuan.R.id.tv_topbar_title).text = "钻石兑换余额"
        // Load-more is switched off because this screen only refreshes.
        findViewById<SmartRefreshLayout>(R.id.srl)?.setEnableLoadMore(false)
        // The config request comes first because it supplies jewel_to_money, which the
        // confirmation dialog uses.
        viewModel.requestConfig()
    }

    override fun setListener() {
        findViewById<ImageView>(com.chatapp.yinyuan.R.id.iv_left).setOnClickListener {
            this@ExchangeMoneyActivity.onBackPressed()
        }

        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshLoadMoreListener(object :OnRefreshLoadMoreListener{
            // Nothing on this screen waits for the list, so the spinner is ended at once.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                viewModel.requestList()
                findViewById<SmartRefreshLayout>(R.id.srl)?.finishRefresh()
            }

            // Any load-more callback is ended at once, with a 1000 ms delay on finishLoadMore, and
            // no request is made.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                findViewById<SmartRefreshLayout>(R.id.srl)?.finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.srl)?.finishLoadMore(1000)
            }

        })

        findViewById<SleTextButton>(R.id.btn_submit).setOnClickListener {
            val num = findViewById<EditText>(R.id.et_custom_exchange_number).text.toString()
            // An empty field stops the click with a toast and shows no dialog.
            if (num.isEmpty()){
                ToastUtils.showShort("请输入您要兑换的金额")
                return@setOnClickListener
            }
            val dialogBean = DialogCommonBean()
            dialogBean.btnTextL = "取消"
            dialogBean.btnTextR = "确定"
            // The yuan amount is the entered number times jewel_to_money, so 100 at a rate of 0.5
            // shows 50.0. The raw text, not the product, goes to the callback.
            DialogCommon(mContext,"温馨提示","使用${num}钻石\n兑换${num.toDouble()*viewModel.jewel_to_money.toDouble()}元",dialogBean,ExchangeMoneyDialogCallback(this,num)).show()
        }
    }

    override fun onResume() {
        super.onResume()
        // The wallet is requested on every resume, so the balances refresh whenever the user comes
        // back to this screen.
        viewModel.requestMyWallet()
    }

    override fun processLogic() {
        // The observer is bound to this activity's lifecycle and updates the two TextViews only
        // while the activity is active.
        viewModel.myWallet.observe(this){
            findViewById<TextView>(R.id.tv_money).text = it.money
            findViewById<TextView>(R.id.tv_money_rmb).text = it.rmb_money
        }
    }

}
