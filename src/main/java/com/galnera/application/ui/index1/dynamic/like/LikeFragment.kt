/*
 * Shows one list of a post's records. onViewCreated reads the post id and type from the arguments,
 * attaches the lazy adapter and requests page 1; later pages come from further requestList calls.
 */
package com.galnera.application.ui.index1.dynamic.like

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.galnera.application.R
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener

/**
 * 动态详情下的一页：点赞的人（type 1）或送礼的人（type 2）
 */
class LikeFragment : Fragment() {
    private var dynamicId = 0
    private var type = 1
    /**
     * Lazy, so it is built at its first use in onViewCreated, after type has been read. Touching
     * it before then would lock in the default type 1.
     */
    private val adapter by lazy { LikeAdapter(mutableListOf(), type) }

    companion object {
        fun newInstance(bundle: Bundle?): LikeFragment {
            val fragment = LikeFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_like, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When arguments are present, a missing key reads as 0 from getInt; the fallbacks only
        // apply when arguments is null.
        dynamicId = arguments?.getInt("id") ?: 0
        type = arguments?.getInt("type") ?: 1
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        requestList(1)
    }

    /** 第 1 页替换列表，之后的页追加 */
    fun requestList(page: Int) {
        // Returns once the view is gone, because viewLifecycleOwner below throws when there is no
        // view.
        if (view == null) return
        EasyHttp.post(viewLifecycleOwner).api(LikeApi().setParameters(dynamicId, type, page))
            .request(object : OnHttpListener<HttpBaseData<MutableList<LikeApi.Bean>>> {
                override fun onSucceed(result: HttpBaseData<MutableList<LikeApi.Bean>>?) {
                    // A null reply counts as an empty page, so page 1 clears the list and later
                    // pages add nothing.
                    val list = result?.data ?: mutableListOf()
                    if (page == 1) adapter.setNewInstance(list) else adapter.addData(list)
                }

                override fun onFail(e: Exception?) {
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }
}
