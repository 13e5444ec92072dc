/*
 * Lists the user's voice recordings in a two-column grid with pull-to-refresh, fetched by posting
 * ZhaoHuListApi. Tapping a card opens DialogVoicePlay for its audio. The select and delete buttons
 * on a card go through ZhaoHuViewModel, and the view model's success callback reloads page 1. The
 * list also reloads on every resume, so returning from RecordActivity shows the current
 * recordings.
 */
package com.galnera.application.ui.index4.zh.voice

import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.chatapp.yinyuan.R
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.galnera.application.ui.index4.zh.api.ZhaoHuListApi
import com.galnera.application.ui.index4.zh.api.ZhaoHuViewModel
import com.galnera.application.ui.index4.zh.voice.record.RecordActivity
import com.galnera.mylibrary.base.BaseActivity
import com.galnera.mylibrary.http.model.HttpData
import com.galnera.mylibrary.widget.dialog.DialogCommon
import com.galnera.mylibrary.widget.dialog.DialogCommonBean
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_zh_setting_list.*
import org.jetbrains.anko.startActivity

class ZhVoiceActivity : BaseActivity() {

    override fun initAll() {
        tv_topbar_title.text = "我的录音"
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)
        v_left.visibility = View.VISIBLE
        v_right.visibility = View.VISIBLE
        // These views use the library module's ids, so they are looked up by hand rather than
        // through synthetic properties.
        recyclerView = findViewById(com.galnera.mylibrary.R.id.recyclerView)
        srl = findViewById(com.galnera.mylibrary.R.id.srl)
        adapter = ZhaoHuVoiceAdapter(ArrayList())
        recyclerView.layoutManager = GridLayoutManager(mContext, 2)
        recyclerView.adapter = adapter
        // Shown while the adapter's list is empty, including before the first response arrives.
        adapter?.setEmptyView(R.layout.layout_empty_loading)
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_zh_setting_list
    }

    override fun setListener() {
        iv_left.setOnClickListener {
            onBackPressed()
        }
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                requestList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Only ends the footer spinner without requesting anything, so the list stays at
                // whatever the page 1 request returned.
                srl.finishRefresh()
                srl.finishLoadMore()
            }
        })

        adapter?.setOnItemClickListener { adapter, view, position ->
            val item = this.adapter?.getItem(position)
            // The item's content is passed as the audio URL, and its duration as the starting
            // length text.
            val dialog = DialogVoicePlay(
                mContext,
                item?.title,
                item?.content,
                item?.duration.toString(),
                { }
            )
            dialog.show()
        }

        // Only registered ids reach the child click listener; ll_selected is registered but has no
        // branch below.
        adapter?.addChildClickViewIds(R.id.iv_del, R.id.ll_selected, R.id.btn_select)
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = this.adapter?.getItem(position)
            when (view.id) {
                R.id.btn_select -> {
                    // If the item is missing, id 0 is sent.
                    viewModel.setDefault(item?.id ?: 0)
                }
                R.id.iv_del -> {
                    val bean = DialogCommonBean()
                    bean.btnTextL = "取消"
                    bean.btnTextR = "删除"
                    // The delete request runs only from the dialog's confirming callback, not when
                    // the icon is tapped.
                    DialogCommon(mContext, "确定要删除吗？", "", bean, {
                        viewModel.del(item?.id ?: 0)
                    }).show()
                }
            }
        }

        btn_submit.setOnClickListener {
            startActivity<RecordActivity>()
        }
    }


    override fun processLogic() {
        requestList()
        viewModel.setRequestSucceedListener { sucCode, sucResult ->
            when (sucCode) {
                // Codes 1, 2 and 3 from the view model each reload from page 1; any other code is
                // ignored.
                1, 2, 3 -> {
                    page = 1
                    requestList()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Resets to page 1 and reloads each time the screen comes back, for example after
        // RecordActivity finishes.
        page = 1
        requestList()
    }


    private lateinit var recyclerView: RecyclerView
    private lateinit var srl: SmartRefreshLayout
    private val viewModel: ZhaoHuViewModel by viewModels()
    private var adapter: ZhaoHuVoiceAdapter? = null


    private fun requestList() {
        // The first parameter is always "1"; the page comes from getPage, which the callers above
        // reset with page = 1.
        EasyHttp.post(this)
            .api(ZhaoHuListApi().setParameters("1", page))
            .request(object : OnHttpListener<HttpData<ZhaoHuListApi.ListBean>?> {
                override fun onSucceed(result: HttpData<ZhaoHuListApi.ListBean>?) {
                    // Replaces the whole list with the response rather than appending to it.
                    adapter?.setList(result?.data?.list)
                    srl.finishRefresh()
                    srl.finishLoadMore()
                }

                override fun onFail(e: Exception?) {
                    // Both finish calls also run on failure, so neither spinner is left running.
                    srl.finishRefresh()
                    srl.finishLoadMore()
                }
            })
    }


}
