/*
 * Shows the user's invite code, the rebate rates, weekly invite statistics and a paged list of
 * invited friends. initAll prepares the status bar and the list adapter, and setListener wires up
 * the back, refresh and load-more, copy and share actions. processLogic loads the first page and
 * fills the text views from three LiveData values in InviteViewModel. A shared page counter drives
 * requestList: page 1 replaces the list and ends the refresh, while any later page appends to it
 * and ends load-more.
 */
package com.galnera.application.ui.index4.invite

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.freddy.silhouette.widget.button.SleTextButton
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.galnera.application.R
import com.galnera.application.ui.index4.invite.dialog.DialogShare
import com.galnera.application.ui.index4.invite.my.InviteAdapter
import com.galnera.application.ui.index4.invite.my.MyInviteListApi
import com.galnera.application.ui.index4.setting.SettingApi
import com.galnera.application.ui.main.UserBean
import com.galnera.mylibrary.base.BaseActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class InviteActivity2 : BaseActivity() {

    private val viewModel: InviteViewModel by viewModels()
    override fun initAll() {
        BarUtils.transparentStatusBar(this);
        BarUtils.setStatusBarLightMode(this, true);//黑
        val ll_topbar = findViewById<LinearLayout>(R.id.ll_topbar)
        // The top padding is the status bar height plus 4 px, so the bar's content sits below the
        // transparent status bar instead of under it.
        ll_topbar.setPadding(0, BarUtils.getStatusBarHeight() + 4, 0, 0)

        // The adapter starts with an empty list, and requestList reaches it through safe calls, so
        // while it is null the list updates are simply skipped.
        adapter = InviteAdapter(ArrayList(), 2)
        findViewById<RecyclerView>(R.id.recyclerView)?.let {
            it.layoutManager = LinearLayoutManager(mContext)
        }
        findViewById<RecyclerView>(R.id.recyclerView)?.let {
            it.adapter = adapter
        }
        // The loading layout is shown as the empty view until the first response fills the list.
        adapter?.setEmptyView(R.layout.layout_empty_loading)
    }

    var adapter: InviteAdapter? = null

    override fun setListener() {
        //返回
        findViewById<ImageView>(com.chatapp.yinyuan.R.id.iv_left).setOnClickListener {
            this.onBackPressed()
        }

        //刷新加载更多
        findViewById<SmartRefreshLayout>(R.id.srl)?.let { smartRefreshLayout ->
            smartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Resetting to 1 makes onSucceed replace the list rather than append to it.
                    page = 1
                    requestList()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // The counter goes up before the request, so after pages 1 and 2 have loaded
                    // this asks for page 3 and its items are appended.
                    page++
                    requestList()
                }
            })
        }

        //邀请码复制
        findViewById<SleTextButton>(R.id.btn_copy).setOnClickListener {
            // Copies whatever the code view shows at that moment, which the userBean observer
            // fills once the user data arrives.
            ClipboardUtils.copyText(findViewById<TextView>(R.id.tv_invite_code).text.toString())
            ToastUtils.showShort("已复制")
        }

        findViewById<TextView>(R.id.tv_right).setOnClickListener { startActivity(Intent(this, InviteActivity::class.java)) }

        //提交
        findViewById<SleTextButton>(R.id.btn_submit).setOnClickListener {
            showShareDialog()
        }
    }

    override fun processLogic() {
        // The first load uses page 1, so its response goes through the refresh branch and replaces
        // the adapter's list.
        page = 1
        requestList()
        viewModel.userBean.observe(this, Observer<UserBean> { bean ->
            findViewById<TextView>(R.id.tv_invite_code).text = bean.introcode
        })
        viewModel.settingBean.observe(this, Observer<SettingApi.Bean> { bean ->
            findViewById<TextView>(R.id.tv_desc1).text =
                "好友充值后获得充值额对应的${bean.intro_recharge_rebate_rate}%金币奖励"
            findViewById<TextView>(R.id.tv_desc2).text =
                "好友产生收益后获得其收益额对应的${bean.intro_income_rebate_rate}%金币奖励"
            // The third description reuses the recharge rate, not the income rate.
            findViewById<TextView>(R.id.tv_desc3).text =
                "2、通过自己分享的活动页面地址下载注册成功，即发放注册奖励，若好友充值即奖励充值金额的${bean.intro_recharge_rebate_rate}%。"

        })
        viewModel.inviteBean.observe(this, Observer<InviteApi.Bean> { bean ->
            findViewById<TextView>(R.id.tv_this_day).text = bean.week_profit
            findViewById<TextView>(R.id.tv_last_day).text = bean.last_week_profit
            findViewById<TextView>(R.id.tv_week_number).text = bean.week_count
            findViewById<TextView>(R.id.tv_last_week_number).text = bean.last_week_count
            findViewById<TextView>(R.id.tv_all_week_number).text = bean.total_count

        })
        viewModel.setRequestSucceedListener { _, _ ->

        }

    }


    /**
     * 展示弹框dialog
     */
    private fun showShareDialog() {
        val bundle = Bundle()
        // The dialog receives type 1 in its arguments, and its result listener ignores both
        // values.
        bundle.putInt("type", 1)
        val dialogShare = DialogShare.newInstance(bundle)
            .setRequestResultListener { _, _ -> }
        dialogShare?.show(supportFragmentManager, "showShareDialog")
    }

    /**
     * 邀请好友
     * 请求列表，界面刷新
     */
    private fun requestList() {
        // Posts MyInviteListApi with the current page, and the callbacks branch on that same field
        // to decide which indicator to stop.
        EasyHttp.post(this)
            .api(MyInviteListApi().setParameters(page))
            .request(object : OnHttpListener<GeneralListBean<MyInviteListApi.Bean>> {

                override fun onFail(e: Exception?) {
                    // The failure path also ends the matching indicator, so the refresh or
                    // load-more spinner never keeps running, and steps a failed later page back so
                    // the next load-more asks for it again.
                    when (page) {
                        1 -> findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                        else -> findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
                    }
                    if (page > 1) page--
                    adapter?.setEmptyView(R.layout.layout_empty_loading)
                }

                override fun onSucceed(result: GeneralListBean<MyInviteListApi.Bean>?) {
                    when (page) {
                        1 -> {
                            findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                            adapter?.setList(result?.data?.data)
                        }
                        else -> {
                            findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
                            // Items are appended only when the response actually carries a list.
                            result?.data?.data?.let { adapter?.addData(it) }
                        }
                    }
                    // Once a response has come, an empty list shows the empty layout instead of
                    // the loading one.
                    adapter?.setEmptyView(R.layout.layout_empty)
                }
            })
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_invite2
    }

}
