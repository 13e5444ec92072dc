/*
 * Shows a refreshable, paged list of guardian entries for the user id passed in the intent, opened
 * from the personal centre. Views and the adapter are built in initAll, the first page is
 * requested in processLogic, and the SmartRefreshLayout listeners change the shared page counter
 * before calling requestList again. One EasyHttp callback serves every request, using the page
 * counter to decide whether to replace or extend the adapter data. Tapping a row opens
 * PersonalCenterActivity for that entry.
 */
package com.galnera.application.ui.index4.personalcenter.shouhu

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.chatapp.yinyuan.R
import com.hjq.http.listener.OnHttpListener
import com.galnera.application.ui.index4.personalcenter.PersonalCenterActivity
import com.galnera.mylibrary.base.BaseActivity
import com.galnera.mylibrary.http.model.HttpData
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import org.jetbrains.anko.startActivity
import com.hjq.http.EasyHttp

class ShouHuActivity : BaseActivity() {
    private val viewModel: ShouHuViewModel by viewModels()

    private lateinit var recyclerView: RecyclerView
    lateinit var srl: SmartRefreshLayout

    var adapter: ShouHuAdapter? = null

    private var user_id = ""

    override fun initAll() {
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this, true)
//        常见标准：标准为状态栏字体为白色（深色背景），true为黑色字体（浅色背景）。
        findViewById<TextView>(R.id.tv_topbar_title).text = "守护列表"

        intent?.also {
            // A missing extra leaves user_id empty, and that empty value is still sent with every
            // request.
            user_id = it.getStringExtra("id") ?: ""
        }

        recyclerView = findViewById(R.id.recyclerView)
        // srl is lateinit, so setListener and requestList depend on this assignment having already
        // run.
        srl = findViewById(R.id.srl)
        adapter = ShouHuAdapter(arrayListOf())
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
        adapter?.setEmptyView(com.galnera.application.R.layout.layout_empty_loading)
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_general0
    }

    override fun processLogic() {
        requestList()
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener { onBackPressed() }



        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to 1 makes onSucceed replace the whole list instead of appending to
                // it.
                page = 1
                requestList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The counter is advanced before the request, so a reply for page 3 is appended
                // after pages 1 and 2.
                page++
                requestList()
            }

        })

        adapter?.setOnItemClickListener { _, _, position ->

            val bean = adapter?.getItem(position)

            // bean is null when getItem finds nothing at that position, and the chatId extra then
            // carries null.
            startActivity<PersonalCenterActivity>("chatId" to bean?.id)

        }

    }




    private fun requestList() {
        EasyHttp.post(this)
            .api(ShouHuApi().setParameters(user_id, page))
            .request(object : OnHttpListener<HttpData<MutableList<ShouHuApi.Bean>>> {
                override fun onSucceed(result: HttpData<MutableList<ShouHuApi.Bean>>?) {
                    // Both finish calls are made because this callback cannot tell whether a
                    // refresh or a load-more started the request.
                    srl.finishRefresh()
                    srl.finishLoadMore()
                    // A null result or null data becomes an empty list, so an empty first page
                    // clears the adapter and an empty later page adds nothing.
                    val list = result?.data ?: mutableListOf()
                    // first page replaces the list, later pages append
                    if (page == 1) {
                        adapter?.setList(list)
                    } else {
                        adapter?.addData(list)
                    }
                }

                // On failure the indicators stop, a failed later page is stepped back so the next
                // load-more asks for it again, and the rows already shown stay as they were.
                override fun onFail(e: Exception?) {
                    srl.finishRefresh()
                    srl.finishLoadMore()
                    if (page > 1) page--
                }
            })
    }
}
