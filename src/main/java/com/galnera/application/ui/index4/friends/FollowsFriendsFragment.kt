/*
 * Shows a paged, pull-to-refresh list of users for one tab and lets each row follow or unfollow
 * its user. The int "type" argument picks both the request and the id field. A type of 1 loads
 * through FriendMiApi and uses user_id, while any other value loads through FollowsFriendsApi and
 * uses id. Every onResume calls autoRefresh, which fires onRefresh, resets page to 1 and calls
 * requestList. Loading more increments page before requesting. List responses and follow results
 * are passed to listener classes built with this fragment.
 */
package com.galnera.application.ui.index4.friends

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.hjq.http.config.IRequestApi
import com.galnera.application.R
import com.galnera.application.ui.index3.friend.FriendMiApi
import com.galnera.application.ui.index4.friends.api.FollowsFriendsApi
import com.galnera.application.ui.index4.personalcenter.PersonalCenterActivity
import com.galnera.application.ui.index4.personalcenter.api.CancelFollowApi
import com.galnera.application.ui.index4.personalcenter.api.FollowApi
import com.galnera.mylibrary.base.BaseFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import org.jetbrains.anko.startActivity

class FollowsFriendsFragment : BaseFragment() {

    var adapter: FollowsFriendsAdapter? = null
    private var type = 1

    override fun getLayoutRes() = R.layout.fragment_general0

    override fun initAll() {
        // An absent argument yields 0 and replaces the field's initial 1, so newInstance(null)
        // takes the FollowsFriendsApi path.
        type = arguments?.getInt("type") ?: 0
        adapter = FollowsFriendsAdapter(ArrayList(), type)
        requireView().findViewById<RecyclerView?>(R.id.recyclerView)?.layoutManager =
            LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView?>(R.id.recyclerView)?.adapter = adapter
        // This placeholder layout is shown while the adapter holds no rows.
        adapter?.setEmptyView(R.layout.layout_empty_loading)
    }

    override fun setListener() {
        requireView().findViewById<SmartRefreshLayout?>(R.id.srl)
            ?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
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
            // Opens the profile keyed by the same id field that the follow buttons use. A null
            // item gives the string "null" through the template.
            requireActivity().startActivity<PersonalCenterActivity>(
                "chatId" to "${if (type == 1) item?.user_id else item?.id}"
            )
        }
        adapter?.addChildClickViewIds(R.id.btn_guan_zhu, com.chatapp.yinyuan.R.id.btn_cancel)
        adapter?.setOnItemChildClickListener { _, view, position ->
            val item = adapter?.getItem(position)
            when (view.id) {
                R.id.btn_guan_zhu -> {
                    // This check uses the fragment field to choose which id to send. The first
                    // argument to follow is the action: 1 follows and 0 unfollows.
                    if (type == 1) {
                        follow(1, item?.user_id ?: "")
                    } else {
                        follow(1, item?.id ?: "")
                    }
                }
                com.chatapp.yinyuan.R.id.btn_cancel -> {
                    if (type == 1) {
                        follow(0, item?.user_id ?: "")
                    } else {
                        follow(0, item?.id ?: "")
                    }
                }
            }
        }
    }

    override fun processLogic() {
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<SmartRefreshLayout?>(R.id.srl)
            ?.autoRefresh()
    }

    private fun requestList() {
        // The default request is built first and replaced when type is 1. For example, type 77
        // posts FollowsFriendsApi with 77 and page, while type 1 posts FriendMiApi with page and
        // type 2.
        var api: IRequestApi = FollowsFriendsApi().setParameters(type, page)
        if (type == 1) {
            api = FriendMiApi().setParameters(page).setType(2)
        }
        EasyHttp.post(this)
            .api(api)
            .request(RequestListListener(this))
    }

    // 关注取消关注
    fun follow(type: Int, user_id: String) {
        // The parameter shadows the field, so this checks the requested action rather than the tab
        // kind. Any value other than 1 cancels the follow.
        if (type == 1) {
            // 关注
            EasyHttp.post(this)
                .api(FollowApi().setUser_id(user_id))
                .request(FollowListener(this))
        } else {
            // 取消关注
            EasyHttp.post(this)
                .api(CancelFollowApi().setParameters(user_id))
                .request(CancelFollowListener(this))
        }
    }

    companion object {
        /**
         * The bundle should carry the "type" int that initAll reads.
         */
        fun newInstance(args: Bundle?): FollowsFriendsFragment {
            val fragment = FollowsFriendsFragment()
            fragment.arguments = args
            return fragment
        }
    }


}
