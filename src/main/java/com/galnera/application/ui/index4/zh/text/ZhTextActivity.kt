/*
 * Shows the user's text greetings in a pull-to-refresh list, and lets them delete or add one.
 * requestList posts a list request for the page held by page: page 1 replaces the adapter's
 * items, and later pages append to them. A pull-to-refresh, a successful delete, a successful add
 * and view-model events 1 to 3 all call page = 1 before requestList(), so the list is rebuilt
 * from the first page. Adding goes through DialogZhaoHuText, whose callback posts ZhaoHuAddApi;
 * deleting first asks for confirmation through DialogCommon.
 */
package com.galnera.application.ui.index4.zh.text

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chatapp.yinyuan.R
import com.freddy.silhouette.widget.button.SleTextButton
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.galnera.application.ui.index4.zh.api.ZhaoHuAddApi
import com.galnera.application.ui.index4.zh.api.ZhaoHuDelApi
import com.galnera.application.ui.index4.zh.api.ZhaoHuListApi
import com.galnera.application.ui.index4.zh.api.ZhaoHuViewModel
import com.galnera.mylibrary.base.BaseActivity
import com.galnera.mylibrary.http.model.HttpData
import com.galnera.mylibrary.widget.dialog.DialogCommon
import com.galnera.mylibrary.widget.dialog.DialogCommonBean
import com.kongzue.dialogx.dialogs.PopNotification
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 我的招呼列表
 */
class ZhTextActivity : BaseActivity() {

    /**
     * The view model is scoped to this activity. processLogic registers its success listener, and
     * that listener triggers reloads.
     */
    val viewModel by viewModels<ZhaoHuViewModel>()
    /**
     * This is assigned in initAll, and both setListener and requestList use it, so initAll must
     * run first.
     */
    lateinit var srl:SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView
    var adapter: ZhaoHuTextAdapter?= null


    override fun initAll() {
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<TextView>(R.id.tv_topbar_title).text = "我的文字招呼"
        recyclerView = findViewById(R.id.recyclerView)
        srl = findViewById(R.id.srl)

        // The adapter starts with no items; requestList fills it later.
        adapter = ZhaoHuTextAdapter(arrayListOf())
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
        // This layout shows while the adapter has no items, including before the first response
        // arrives.
        adapter?.setEmptyView(com.galnera.application.R.layout.layout_empty_loading)
        findViewById<SleTextButton>(com.galnera.application.R.id.btn_submit).setText("新增文字招呼")
    }

    override fun setListener() {

        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            onBackPressed()
        }

        srl.setOnRefreshLoadMoreListener(object :OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // The page is reset before requesting, so the response replaces the list instead
                // of appending to it.
                page = 1
                requestList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more sends no request here; it only stops both indicators.
                srl.finishRefresh()
                srl.finishLoadMore()
            }

        })
        adapter?.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Tapping a row toasts its content, or an empty string when there is no item at
                // that position.
                ToastUtils.showShort(this@ZhTextActivity.adapter?.getItem(position)?.content ?: "")
            }

        })


        //点击事件
        adapter?.addChildClickViewIds(R.id.iv_del)
        // The lambda's own adapter parameter hides the field, so the field is reached through
        // this@ZhTextActivity.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            val bean = this@ZhTextActivity.adapter?.getItem(position)
            // Only iv_del is registered as a child click view, so this is the only branch that
            // reacts.
            if(view.id == R.id.iv_del){
                var dialogBean = DialogCommonBean()
                dialogBean.btnTextL = "取消"
                dialogBean.btnTextR = "删除"
                // The delete request is sent only when the callback's flag is true.
                val dialogCommon = DialogCommon(mContext, "确定要删除吗？" ,"" , dialogBean ){confirmed ->
                    if(confirmed){
                        //删除
                        EasyHttp.post(this@ZhTextActivity).api(
                            ZhaoHuDelApi(bean?.id.toString())
                        ).request(object : HttpCallback<HttpData<Any>>(this@ZhTextActivity){
                            override fun onSucceed(result: HttpData<Any>?) {
                                PopNotification.show("删除成功")
                                // After a successful delete, the list reloads from page 1 so the
                                // removed row disappears.
                                page = 1
                                requestList()
                            }
                        })
                    }
                }
                dialogCommon.show()
            }
        }


        findViewById<SleTextButton>(com.galnera.application.R.id.btn_submit).setOnClickListener {
            // The dialog has already rejected empty text, so content reaching this callback is
            // never empty.
            val dialog = DialogZhaoHuText(mContext){ content ->
                //添加按钮
                EasyHttp.post(this)
                    .api(ZhaoHuAddApi(content))
                    .request(object : HttpCallback<HttpData<Any>>(this){
                        override fun onSucceed(result: HttpData<Any>?) {
                            PopNotification.show("申请成功，等待审核通过后生效！")
                            // The server has accepted the new greeting for review, and the list is
                            // reloaded from page 1.
                            page = 1
                            requestList()
                        }

                        override fun onFail(e: java.lang.Exception?) {
                            super.onFail(e)
                        }
                    })
            }
            dialog.show()
        }

    }

    override fun processLogic() {
        // The first page loads here before the view-model listener is attached.
        requestList()
        viewModel.setRequestSucceedListener { code, data ->
            if(code == 1 || code == 2 || code == 3){
                page = 1
                requestList()
            }
        }
    }

    /**
     * Posts ZhaoHuListApi with "0" and the current page.
     */
    private fun requestList(){
        EasyHttp.post(this)
            .api(ZhaoHuListApi().setParameters("0",page))
            .request(object : HttpCallback<HttpData<ZhaoHuListApi.ListBean>>(this){
                override fun onSucceed(result: HttpData<ZhaoHuListApi.ListBean>?) {
                    if(page == 1){
                        adapter?.setList(result?.data?.list)
                    }
                    else{
                        adapter?.addData(result?.data?.list!!)
                    }
                    // A page with fewer than 20 items turns load-more off. A full page advances
                    // the page counter instead. For example, 20 items on page 1 set the page to 2,
                    // while 7 items leave it at 1 and turn load-more off.
                    if(result?.data?.list?.size!! < 20){
                        srl.setEnableLoadMore(false)
                    }else{
                        page++
                    }

                    // Both indicators are finished because this one response serves either a
                    // refresh or a load-more.
                    srl.finishRefresh()
                    srl.finishLoadMore()
                }

                override fun onFail(e: java.lang.Exception?) {
                    super.onFail(e)
                    if(page > 1){
                        srl.finishLoadMore()
                    }else{
                        srl.finishRefresh()
                    }
                }
            })
    }

    override fun getLayoutRes(): Int {
        return com.galnera.application.R.layout.activity_zh_setting_list
    }
}
