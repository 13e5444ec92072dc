/*
 * Shows a paged list of users from FollowsFriendsApi and lets each row be opened, followed or
 * unfollowed; 77 is passed both to the request and as the adapter's second argument. initAll
 * builds the views and adapter, setListener wires refresh, load-more and clicks, and onResume
 * reloads the first page each time the screen comes to the front. requestList and follow share the
 * page counter and the adapter's data list, which follow responses update in place.
 */
package com.galnera.application.ui.index4.like

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.chatapp.yinyuan.R
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.galnera.application.ui.index4.friends.FollowsFriendsAdapter
import com.galnera.application.ui.index4.friends.api.FollowsFriendsApi
import com.galnera.application.ui.index4.personalcenter.PersonalCenterActivity
import com.galnera.application.ui.index4.personalcenter.api.CancelFollowApi
import com.galnera.application.ui.index4.personalcenter.api.FollowApi
import com.galnera.mylibrary.base.BaseActivity
import com.galnera.mylibrary.model.HttpListData
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import org.jetbrains.anko.startActivity

/**
 * @Description 我喜欢的
 */

class MyLikeActivity : BaseActivity() {
    private var type : Int = 1
    override fun getLayoutRes(): Int {
        return R.layout.activity_general0
    }
    private lateinit var recyclerView: RecyclerView
    lateinit var srl: SmartRefreshLayout
    var adapter: FollowsFriendsAdapter? = null
    /**
     * Must run before setListener, which reads the lateinit srl and the adapter created here.
     */
    override fun initAll() {
        BarUtils.setStatusBarColor(this@MyLikeActivity, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this@MyLikeActivity, true)
        findViewById<TextView>(R.id.tv_topbar_title).setText("我喜欢的")

        recyclerView =findViewById<RecyclerView>(R.id.recyclerView)
        srl = findViewById(R.id.srl)

        // The list starts empty and is filled by requestList.
        adapter = FollowsFriendsAdapter(mutableListOf(), 77)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter

        adapter?.setEmptyView(com.galnera.application.R.layout.layout_empty_loading)


    }

    override fun setListener() {

        findViewById<ImageView>(R.id.iv_left).setOnClickListener { onBackPressed() }
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                requestList()
            }
            // Load-more advances the page first, so requestList sees the page it should append.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page++
                requestList()
            }
        })
        adapter?.setOnItemClickListener { _, _, position ->
            val item = adapter?.getItem(position)
            // A null item would send the string "null" as chatId.
            startActivity<PersonalCenterActivity>("chatId" to "${item?.id}")
        }
        // Registering both ids is what lets the child-click listener below receive these buttons.
        adapter?.addChildClickViewIds(com.galnera.application.R.id.btn_guan_zhu, R.id.btn_cancel)

        adapter?.setOnItemChildClickListener { _, view, position ->
            val item = adapter?.getItem(position)
            when (view.id) {
                R.id.btn_cancel -> {
                    follow(0, item?.id ?: "")
                }
                com.galnera.application.R.id.btn_guan_zhu -> {
                    follow(1, item?.id ?: "")
                }
            }
        }

    }

    /**
     * Every return to the screen resets to page 1 and replaces the list, dropping pages loaded
     * earlier. processLogic is left empty, so the first load also comes from here.
     */
    override fun onResume() {
        super.onResume()
        page = 1
        requestList()
    }

    private fun requestList() {
        EasyHttp.post(this)
            .api(FollowsFriendsApi().setParameters(77, page))
            .request(object : OnHttpListener<HttpListData<FollowsFriendsApi.Bean>> {
                override fun onSucceed(result: HttpListData<FollowsFriendsApi.Bean>?) {
                    srl.finishRefresh()
                    srl.finishLoadMore()
                    if (result != null) {
                        // Page 1 replaces the data; later pages append and finish the running
                        // load-more.
                        if (page == 1) {
                            adapter?.setNewInstance(result.list)
                        } else {
                            adapter?.addData(result.list)
                            adapter?.loadMoreModule?.loadMoreComplete()
                        }
                        // Fewer than 10 rows ends load-more, e.g. a page of 4 rows.
                        if (result.list.size < 10) adapter?.loadMoreModule?.loadMoreEnd()
                        srl.setNoMoreData(result.list.size < 10)
                    }
                }

                // A failed load-more steps the page back, so the next one asks for it again.
                override fun onFail(e: Exception?) {
                    if (page > 1) page--
                    srl.finishRefresh()
                    srl.finishLoadMore()
                }
            })
    }

    /**
     * 1 posts FollowApi and any other value posts CancelFollowApi. On success, the matching rows'
     * isfollow becomes 1 or 0 and the whole list redraws.
     */
    fun follow(type: Int, user_id: String) {
        if (type == 1) {
            EasyHttp.post(this)
                .api(FollowApi().setUser_id(user_id))
                .request(object : OnHttpListener<FollowApi.Bean> {
                    override fun onSucceed(result: FollowApi.Bean?) {

                        adapter?.data?.forEach {
                            if (user_id == it.id) {
                                it.isfollow = 1
                            }
                        }
                        adapter?.notifyDataSetChanged()
                    }

                    override fun onFail(e: Exception?) {
                    }
                })
        } else {
            EasyHttp.post(this)
                .api(CancelFollowApi().setParameters(user_id))
                .request(object : OnHttpListener<FollowApi.Bean> {
                    override fun onSucceed(result: FollowApi.Bean?) {


                        // Duplicate rows with the same id are all updated, since the loop does not
                        // stop at the first match.
                        adapter?.data?.forEach {
                            if (user_id == it.id) {
                                it.isfollow = 0
                            }
                        }
                        adapter?.notifyDataSetChanged()


                    }

                    override fun onFail(e: Exception?) {
                    }

                })
        }
    }

    override fun processLogic() {}




}
