/*
 * Lists the user's fans page by page and opens a profile when a row is tapped. onResume calls
 * autoRefresh, which runs onRefresh, which sets page to 1 and posts FansApi. FansRequestListener
 * handles the result with this fragment. Row buttons call follow, which posts FollowApi or
 * CancelFollowApi depending on the flag. FollowListener or CancelFollowListener then handles the
 * result.
 */
package com.galnera.application.ui.index4.friends

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyHttp
import com.galnera.application.R
import com.galnera.application.ui.index4.friends.api.FansApi
import com.galnera.application.ui.index4.personalcenter.PersonalCenterActivity
import com.galnera.application.ui.index4.personalcenter.api.CancelFollowApi
import com.galnera.application.ui.index4.personalcenter.api.FollowApi
import com.galnera.mylibrary.base.BaseFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import org.jetbrains.anko.startActivity

class FansFragment : BaseFragment() {
    private var type = 1
    var adapter: FollowsFriendsAdapter? = null
    companion object{
        /**
         * The caller's bundle becomes the fragment's arguments, so initAll can read type from it
         * after recreation.
         */
        fun newInstance(args: Bundle?) = FansFragment().apply {
            arguments = args
        }
    }

    override fun getLayoutRes(): Int { return R.layout.fragment_general0}

    /**
     * The first load comes from autoRefresh in onResume, not from here.
     */
    override fun processLogic() {

    }

    override fun initAll() {
        // The value falls back to 0 when there are no arguments or no type key.
        type = arguments?.getInt("type")?:0
        // Mode 2 makes the adapter hide both the follow and unfollow buttons on every row.
        adapter = FollowsFriendsAdapter(arrayListOf(),2)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
        adapter?.setEmptyView(R.layout.layout_empty_loading)
    }

    override fun setListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.srl)?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                requestList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is incremented first, so the request fetches the page after the last
                // one loaded.
                page++
                requestList()
            }

        })

        adapter?.setOnItemClickListener { _, _, position ->
            val item = adapter?.getItem(position)
            // The tapped row's id is passed as a string under the key chatId.
            requireActivity().startActivity<PersonalCenterActivity>("chatId" to item?.id.toString())
        }

        // Child clicks are only reported for view ids registered here. A button without
        // registration would never reach the listener below.
        adapter?.addChildClickViewIds(R.id.btn_guan_zhu,com.chatapp.yinyuan.R.id.btn_cancel)
        adapter?.setOnItemChildClickListener { _, view, position ->
            val item = adapter?.getItem(position)
            // The follow button sends flag 1 and the cancel button sends flag 0.
            when(view.id){
                R.id.btn_guan_zhu -> {
                    follow(1,item?.id?:"")
                }

                com.chatapp.yinyuan.R.id.btn_cancel -> {
                    follow(0,item?.id?:"")
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // autoRefresh fires onRefresh, so each return to this fragment reloads from page 1.
        requireView().findViewById<SmartRefreshLayout>(R.id.srl)?.autoRefresh()
    }

    private fun requestList() {
        EasyHttp.post(this)
            .api(
                FansApi()
                    .setParameters(page)
            )
            .request(FansRequestListener(this))
    }

     /**
      * Flag 1 follows the user, and any other value cancels the follow.
      */
     fun follow(type: Int, user_id: String) {
        if (type == 1) {
            EasyHttp.post(this)
                .api(
                    FollowApi()
                        .setUser_id(
                            user_id
                        )
                ).request(FollowListener(this))
        } else {
            EasyHttp.post(this)
                .api(
                    CancelFollowApi()
                        .setParameters(user_id)
                )
                .request(CancelFollowListener(this))
        }
    }
}
