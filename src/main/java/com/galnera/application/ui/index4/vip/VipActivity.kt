/*
 * Shows the membership centre: the user's name, avatar and membership expiry, a horizontal list of
 * membership plans and a fixed grid of membership benefits. Plans come from
 * VipViewModel.requestVipList, which runs on every resume and on pull-to-refresh. Its result feeds
 * vipItems, whose observer updates the expiry text, preselects the first plan and caches the list
 * in MMKV under "vip_list". A tapped plan's id goes into rc_id. The submit button opens DialogPay,
 * whose chosen pay type goes to requestPay, and the view model's success callback then starts
 * Alipay or opens a payment web page, depending on the request type.
 */
package com.galnera.application.ui.index4.vip

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.galnera.application.R
import com.galnera.application.MyApplication
import com.galnera.application.ui.index4.MineBean
import com.galnera.application.ui.index4.mymoney.DialogPay
import com.galnera.mylibrary.base.BaseActivity
import com.galnera.mylibrary.base.BaseDialogFragment
import com.galnera.mylibrary.utils.ImageLoader
import com.galnera.mylibrary.utils.pay.PaymentUtil
import com.galnera.mylibrary.utils.pay.WxPayInfo
import com.galnera.mylibrary.webview.WebViewActivity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.activity_vip.*

class VipActivity : BaseActivity() {

    // Plan list adapter; the checked flag on its items drives the selected styling in VipAdapter.
    private var adapter: VipAdapter? = null

    internal val viewModel: VipViewModel by viewModels()

    override fun getLayoutRes(): Int = R.layout.activity_vip

    override fun initAll() {
        BarUtils.setStatusBarColor(this, ContextCompat.getColor(this,com.chatapp.yinyuan.R.color.colorPrimary))
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<TextView>(com.chatapp.yinyuan.R.id.tv_topbar_title).text = "会员中心"

        adapter = VipAdapter(mutableListOf())
        recyclerView.layoutManager = LinearLayoutManager(mContext).apply { orientation = LinearLayoutManager.HORIZONTAL }
        recyclerView.adapter = adapter
        // The loading placeholder stays until either the cached list below or a network result
        // fills the adapter.
        adapter?.setEmptyView(R.layout.layout_empty_loading)

        // Plans cached by the last successful load are shown at once; a missing or empty entry
        // leaves the placeholder. This does not set rc_id, so a plan must still be tapped or a
        // fresh result must arrive before paying.
        MMKV.defaultMMKV().decodeString("vip_list","")?.let {
            if (it.isNotEmpty())adapter?.setNewInstance(JSON.parseArray(it,VipListApi.Bean.VipconfigDTO::class.java))
        }

        // Only refresh is used. Load more is switched off, and its handler below merely closes the
        // indicators.
        srl ?.setEnableLoadMore(false)
        initTeQuan()
    }

    // Id of the selected plan; -1 means none is chosen, which blocks the submit button.
    private var rc_id:Int = -1
    // Pay type last reported by DialogPay, forwarded to requestPay.
    private var type = 1

    override fun setListener() {
        findViewById<ImageView>(com.chatapp.yinyuan.R.id.iv_left).setOnClickListener { onBackPressed() }
        srl.setOnRefreshLoadMoreListener(object :OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // The result arrives through vipItems, whose observer ends the refresh animation.
                viewModel.requestVipList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                srl?.finishRefresh()
                srl?.finishLoadMore(1000)
            }

        })
        // Single selection: every flag is cleared, the tapped item is marked and its id stored,
        // then the whole list is rebound so the previous highlight disappears. Null entries are
        // skipped.
        adapter?.setOnItemClickListener { adapter, view, position ->
            val item = this.adapter?.getItem(position)
            this.adapter?.data?.forEach {
                it ?: return@forEach
                it.checked = false
            }
            item?.checked = true
            rc_id = item?.id ?: -1
            this.adapter?.notifyDataSetChanged()
        }
        btn_submit.setOnClickListener {
            // Stops payment when no plan has been chosen.
            if (rc_id == -1){
                ToastUtils.showShort("请先选择您要开通的会员套餐")
                return@setOnClickListener
            }
            // DialogPay is opened with type 1; the requestType it reports back is the pay method
            // sent with rc_id to requestPay.
            DialogPay.newInstance(Bundle().apply {
                putSerializable("type", 1)
            })
                .setRequestResultListener(object : BaseDialogFragment.OnRequestSucceedListener {
                    override fun result(requestType: Int, saveData: Any?) {
                        type = requestType
                        viewModel.requestPay(rc_id, type, 1, "")
                    }
                })
                ?.show(supportFragmentManager, "DialogPay")
        }
    }

    // Set once a payment has been launched, so later list results, such as the reload on returning
    // from payment, also call resetVipMyDaShanTimes.
    private var clickBuyVip = false
    override fun processLogic() {
        tv_nickname.text = MyApplication.getInstance().user.nickname ?: ""
        ImageLoader.loadHead(mContext,riv,MyApplication.getInstance().user.avatar ?: "")
        viewModel.vipItems.observe(this, Observer {
            // A null or "0" vip_endtime means no membership. Otherwise the value is seconds and is
            // multiplied by 1000 for millis2String, e.g. "1000" becomes 1000000 ms.
            if (StringUtils.equals(it.vip_endtime ?: "0","0")) tv_vip_time.text = "未开通会员"
            else tv_vip_time.text = "会员有效期至"+ TimeUtils.millis2String(
                (it.vip_endtime ?: "0").toLong() * 1000,
                TimeUtils.getSafeDateFormat("yyyy-MM-dd")
            )
            // The first plan is preselected and its id stored, so submit works without a tap. An
            // empty list leaves rc_id unchanged.
            it.vipconfig.apply {
                if (size > 0){ //默认进入时选上第一个
                    get(0).checked = true
                    rc_id = get(0).id
                }
            }
            // This cache is what initAll reads on the next launch.
            MMKV.defaultMMKV().encode("vip_list", GsonUtils.toJson(it.vipconfig))
            if (clickBuyVip) MyApplication.getInstance().resetVipMyDaShanTimes()
            adapter?.setNewInstance(it.vipconfig)
            srl?.finishRefresh()
            srl?.finishLoadMore()
        })
        // requestType 1 carries an Alipay order string that is handed to PaymentUtil; 2 carries a
        // URL that is opened in WebViewActivity. Other types are ignored.
        viewModel.setRequestSucceedListener { requestType, saveData ->
            when(requestType){
                1 ->{
                    aliPayment(saveData.toString())
                    clickBuyVip = true
                }
                2 ->{
                    WebViewActivity.loadUrl(mContext,saveData?.toString() ?: "","支付")
                    clickBuyVip = true
                }
            }
        }
    }
    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the expiry date after returning from Alipay or the
        // payment web page.
        viewModel.requestVipList()
    }

    //会员特权列表
    private fun initTeQuan() {
        // The benefits grid is static, built from local labels and icons rather than from the
        // network.
        val adapter = VipItemAdapter(mutableListOf())
        // Four columns, so the seven entries below fill one row of four and one row of three.
        recyclerView2.layoutManager = GridLayoutManager(mContext, 4)
        recyclerView2.adapter = adapter
        adapter.setEmptyView(R.layout.layout_empty_loading)

        ArrayList<MineBean>().apply {
            // Only this label uses user data: the chat discount read from the user object when the
            // screen is set up.
            add( MineBean().load("聊天"+MyApplication.getInstance().user.vip_chat_discount+"折", R.mipmap.my_man_hui1))
            add( MineBean().load("充值送金币", R.mipmap.my_man_hui2))
            add( MineBean().load("访客记录", R.mipmap.my_man_hui3))
            add( MineBean().load("优先推荐", R.mipmap.my_man_hui4))
            add( MineBean().load("热门动态", R.mipmap.my_man_hui5))
            add( MineBean().load("昵称变色", R.mipmap.my_man_hui6))
            add( MineBean().load("专属标识", R.mipmap.my_man_hui7))
        }.let {
            adapter.setNewInstance(it)
        }
    }

    private fun wxPayment(wxPayInfo: WxPayInfo?) {
        PaymentUtil.payWxPayment(WXAPIFactory.createWXAPI(mContext, wxPayInfo?.appid),wxPayInfo)
    }

    private fun aliPayment(payInfo: String) {
        PaymentUtil.payAlipay(mContext, payInfo)
    }
}
