/*
 * Lists the user's report history with paging. processLogic loads the first page, pull-to-refresh
 * resets page to 1 and load-more raises it, each then calling requestList. The callback reads page
 * to replace or append adapter rows, so page must be set before every request. An empty adapter
 * shows the empty layout set in initAll.
 */
package com.galnera.application.ui.index4.setting.jubaohistory

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chatapp.yinyuan.R
import com.galnera.mylibrary.base.BaseActivity
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 举报记录：下拉刷新第 1 页，上拉加载下一页
 */
class JuBaoHistoryActivity : BaseActivity() {
    private val adapter = object : BaseQuickAdapter<JuBaoHistoryApi.Bean, BaseViewHolder>(R.layout.item_ju_bao_history) {
        override fun convert(holder: BaseViewHolder, item: JuBaoHistoryApi.Bean) {
            // Each row shows the target nickname and report type, the content, the time, and a
            // status where 1 reads as handled and any other value as in progress; null text fields
            // become empty strings.
            holder.setText(R.id.tv_title, "举报对象：${item.nickname ?: ""}（${item.type_name ?: ""}）")
                .setText(R.id.tv_content, item.content ?: "")
                .setText(R.id.tv_time, item.createtime ?: "")
                .setText(R.id.tv_status, if (item.status == 1) "已处理" else "处理中")
        }
    }
    private lateinit var srl: SmartRefreshLayout

    override fun getLayoutRes() = R.layout.activity_ju_bao_history

    override fun initAll() {
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<TextView>(R.id.tv_topbar_title).text = "举报记录"
        srl = findViewById(R.id.srl)
        findViewById<RecyclerView>(R.id.recyclerView).let {
            it.layoutManager = LinearLayoutManager(mContext)
            it.adapter = adapter
        }
        adapter.setEmptyView(R.layout.layout_empty_data)
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener { onBackPressed() }
        srl.setOnRefreshListener { page = 1; requestList() }
        // page moves on before the request, so the callback sees a value above 1 and appends.
        srl.setOnLoadMoreListener { page += 1; requestList() }
    }

    override fun processLogic() {
        requestList()
    }

    private fun requestList() {
        EasyHttp.post(this).api(JuBaoHistoryApi(page))
            .request(object : HttpCallback<HttpBaseData<MutableList<JuBaoHistoryApi.Bean>>>(this) {
                override fun onSucceed(result: HttpBaseData<MutableList<JuBaoHistoryApi.Bean>>?) {
                    val list = result?.data ?: mutableListOf()
                    // Page 1 replaces the rows so a refresh drops old entries; later pages add to
                    // the end.
                    if (page == 1) adapter.setList(list) else adapter.addData(list)
                    srl.finishRefresh()
                    srl.finishLoadMore()
                    // Load more stays enabled only while a page is full: 10 or more items keep it
                    // on, 6 items turn it off.
                    srl.setEnableLoadMore(list.size >= 10)
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    srl.finishRefresh()
                    srl.finishLoadMore()
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }
}
