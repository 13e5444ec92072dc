/*
 * Shows the wallet screen: a header with the diamond and money values, buttons that open the
 * record, withdrawal and exchange screens, and a two-page tab pager. The values come from
 * WalletViewModel.myWallet. They are requested again on every onResume and whenever a
 * "zuan_shi_refresh" event is posted on LiveEventBus, so other screens can trigger a reload
 * without recreating this activity.
 */
package com.galnera.application.ui.index4.wallet

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.BarUtils
import com.crimson.library.tab.AdvancedTabLayout
import com.galnera.application.R
import com.galnera.application.ui.index4.exchange.ExchangeActivity
import com.galnera.application.ui.index4.exchange.ExchangeMoneyActivity
import com.galnera.application.ui.index4.wallet.duihuan.DuiHuanJiLuActivity
import com.galnera.application.ui.index4.wallet.jinbi.JinBiFragment
import com.galnera.application.ui.index4.wallet.shouyi.ShouYiFragment
import com.galnera.application.ui.index4.withdrawal.WithdrawalActivity
import com.galnera.mylibrary.base.BaseActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import org.jetbrains.anko.startActivity

class WalletActivity : BaseActivity() {
    private val viewModel: WalletViewModel by viewModels()
    override fun getLayoutRes(): Int = R.layout.activity_wallet

    override fun initAll() {
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)
        // The top bar views come from the com.chatapp.yinyuan resource package, not from this
        // module's R.
        findViewById<TextView>(com.chatapp.yinyuan.R.id.tv_topbar_title).text = getString(R.string.wallet_zsqb)
        findViewById<TextView>(com.chatapp.yinyuan.R.id.tv_right).text = getString(R.string.wallet_syjl)
        findViewById<TextView>(com.chatapp.yinyuan.R.id.tv_right).visibility = View.VISIBLE

        initView()
    }

    override fun setListener() {
        findViewById<ImageView>(com.chatapp.yinyuan.R.id.iv_left).setOnClickListener { onBackPressed() }
        // Both record entries open the same DuiHuanJiLuActivity. The "type" extra (1 here, 2
        // below) picks the title and the list it requests.
        findViewById<TextView>(com.chatapp.yinyuan.R.id.tv_right).setOnClickListener {//收益记录
            startActivity<DuiHuanJiLuActivity>("type" to 1)
        }
        findViewById<LinearLayout>(R.id.ll_exchange_history).setOnClickListener {//兑换记录
            startActivity<DuiHuanJiLuActivity>("type" to 2)
        }
        findViewById<TextView>(R.id.tv_withdraw).setOnClickListener {//提现
            startActivity<WithdrawalActivity>()
        }
        findViewById<TextView>(R.id.ll_exchange).setOnClickListener { startActivity<ExchangeActivity>() }
        findViewById<TextView>(com.chatapp.yinyuan.R.id.tv_exchange_money).setOnClickListener { startActivity<ExchangeMoneyActivity>() }
    }

    override fun processLogic() {
        // This observer is bound to this activity's lifecycle, and each posted event starts a new
        // wallet request.
        LiveEventBus.get<Any>("zuan_shi_refresh").observe(this) {
            viewModel.requestMyWallet()
        }

        viewModel.myWallet.observe(this) {
            // A null wallet shows empty diamond text and money 0. For example, money 12.5 shows
            // the localized label followed by "：￥12.5".
            findViewById<TextView>(R.id.tv_zuan_shi).text = it?.diamond ?: ""
            findViewById<TextView>(R.id.tv_money).text = getString(R.string.wallet_jin_e) + "：￥" + (it?.money ?: 0)
        }
    }

    override fun onResume() {
        super.onResume()
        // Balances reload on every return to this screen, for example after withdrawing or
        // exchanging in the activities opened above.
        viewModel.requestMyWallet()
    }

    //钻石收益、金币两个fragment
    private fun initView() {
        val fragments = ArrayList<Fragment>()
        // Titles must stay in the same order as the fragments added below: index 0 pairs with
        // ShouYiFragment and index 1 with JinBiFragment.
        val titles = listOf(getString(R.string.wallet_sydh), getString(R.string.wallet_jbdh))

        //将Fragment添加到集合中
        fragments.add(ShouYiFragment())
        fragments.add(JinBiFragment())

        findViewById<AdvancedTabLayout>(R.id.tab_layout)?.setViewPager2(findViewById<ViewPager2>(R.id.view_pager2), this, fragments, titles)
        // The cache size equals the fragment count (2), so both pages stay cached while the user
        // switches tabs.
        findViewById<AdvancedTabLayout>(R.id.tab_layout)?.setViewPager2ItemCacheSize(fragments.size)
    }
}
