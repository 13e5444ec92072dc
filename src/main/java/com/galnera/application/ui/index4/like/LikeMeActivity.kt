/*
 * Shows a paged list of users returned by FansApi through FollowsFriendsAdapter, and lets each row
 * be opened, followed or unfollowed. initAll creates the views and adapter, setListener wires
 * refresh, load-more and clicks, and processLogic loads the first page once. requestList and both
 * follow paths share the page counter and the adapter's data list, which follow responses update
 * in place.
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
import com.galnera.application.ui.index4.friends.api.FansApi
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
 * @Description 喜欢我的
 */

class LikeMeActivity : BaseActivity() {
    private var type : Int = 1
    override fun getLayoutRes(): Int {
        return R.layout.activity_general0
    }
    private lateinit var recyclerView: RecyclerView
    lateinit var srl: SmartRefreshLayout
    var adapter: FollowsFriendsAdapter? = null
    /**
     * Must run before setListener. srl is lateinit and the adapter is created here, so wiring
     * listeners earlier would throw or skip the adapter calls.
     */
    override fun initAll() {
        BarUtils.setStatusBarColor(this@LikeMeActivity, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this@LikeMeActivity, true)
        findViewById<TextView>(R.id.tv_topbar_title).setText("喜欢我的")

        recyclerView =findViewById<RecyclerView>(R.id.recyclerView)
        srl = findViewById(R.id.srl)

        // Starts with an empty list that requestList fills. This screen passes 2 as the adapter's
        // second argument.
        adapter = FollowsFriendsAdapter(mutableListOf(), 2)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter

        // The empty view covers the list both before the first response and when a response has no
        // rows.
        adapter?.setEmptyView(com.galnera.application.R.layout.layout_empty_loading)


    }

    override fun setListener() {

        findViewById<ImageView>(R.id.iv_left).setOnClickListener { onBackPressed() }
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                requestList()
            }
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page++
                requestList()
            }
        })
        adapter?.setOnItemClickListener { _, _, position ->
            val item = adapter?.getItem(position)
            // The row id goes out as the chatId extra; a null item would send the string "null".
            startActivity<PersonalCenterActivity>("chatId" to "${item?.id}")
        }
        // Both button ids must be registered here, or the child-click listener below never fires
        // for them. The when branches compare against these same ids.
        adapter?.addChildClickViewIds(com.galnera.application.R.id.btn_guan_zhu, R.id.btn_cancel)

        adapter?.setOnItemChildClickListener { _, view, position ->
            val item = adapter?.getItem(position)
            when (view.id) {
                R.id.btn_cancel -> {
                    // 0 selects unfollow and 1 selects follow. A missing item sends an empty user
                    // id.
                    follow(0, item?.id ?: "")
                }
                com.galnera.application.R.id.btn_guan_zhu -> {
                    follow(1, item?.id ?: "")
                }
            }
        }

    }

    /**
     * Only this first load happens automatically; returning to the screen does not reload, unlike
     * MyLikeActivity.
     */
    override fun processLogic() {

            page = 1
            requestList()
    }

    override fun onResume() {
        super.onResume()

    }

    private fun requestList() {
        EasyHttp.post(this)
            .api(FansApi().setParameters(page))
            .request(object : OnHttpListener<HttpListData<FollowsFriendsApi.Bean>> {
                override fun onSucceed(result: HttpListData<FollowsFriendsApi.Bean>?) {
                    srl.finishRefresh()
                    srl.finishLoadMore()
                    if (result != null) {
                        // Page 1 swaps in a fresh list; later pages append and close the current
                        // load-more.
                        if (page == 1) {
                            adapter?.setNewInstance(result.list)
                        } else {
                            adapter?.addData(result.list)
                            adapter?.loadMoreModule?.loadMoreComplete()
                        }
                        // A short page marks the end. For example, page 2 with 7 rows appends them
                        // and then stops further load-more, while exactly 10 rows keeps it open.
                        if (result.list.size < 10) adapter?.loadMoreModule?.loadMoreEnd()
                        srl.setNoMoreData(result.list.size < 10)
                    }
                }

                // On failure the list keeps its previous rows, and a load-more steps the page
                // back, so the next one asks for the same page again.
                override fun onFail(e: Exception?) {
                    if (page > 1) page--
                    srl.finishRefresh()
                    srl.finishLoadMore()
                }
            })
    }

    /**
     * The type parameter shadows the field of the same name. 1 posts FollowApi and any other value
     * posts CancelFollowApi.
     */
    fun follow(type: Int, user_id: String) {
        if (type == 1) {
            EasyHttp.post(this)
                .api(FollowApi().setUser_id(user_id))
                .request(object : OnHttpListener<FollowApi.Bean> {
                    override fun onSucceed(result: FollowApi.Bean?) {

                        // Every row with the matching id is updated in place, then the whole list
                        // redraws so the buttons reflect isfollow.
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






}
