package com.galnera.mylibrary.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galnera.mylibrary.R
import com.hjq.http.listener.OnHttpListener
import com.kongzue.dialogx.dialogs.WaitDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import okhttp3.Call

/**
 * Subclasses supply getLayoutRes() and three hooks, which run in the order initAll, setListener,
 * processLogic once the view exists. Paged lists keep their page number in `page` and hand each
 * answer to smartRefreshAddListData, which replaces the list on page 1 and appends later pages.
 */
abstract class BaseFragment : Fragment(), OnHttpListener<Any> {
    lateinit var mContext: Context
    protected val TAG: String = javaClass.simpleName

    var page = 1
    var dialogIsShow = false

    abstract fun getLayoutRes(): Int
    protected abstract fun initAll()
    protected abstract fun setListener()
    protected abstract fun processLogic()


    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutRes(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAll()
        setListener()
        processLogic()
    }

    /** The first SmartRefreshLayout of this fragment's view, if any. */
    private fun refreshLayout(): SmartRefreshLayout? {
        fun find(v: View?): SmartRefreshLayout? {
            if (v is SmartRefreshLayout) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        return find(view)
    }

    /**
     * A paged list of this fragment's layout (fragment_general0): the adapter on its recyclerView, loading
     * until the first answer; a pull asks for page 1 again, a load-more for the next page.
     */
    protected fun pagedList(adapter: BaseQuickAdapter<*, *>?, request: () -> Unit) {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).let {
            it.layoutManager = LinearLayoutManager(mContext)
            it.adapter = adapter
        }
        adapter?.setEmptyView(R.layout.layout_empty_loading)
        refreshLayout()?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                request()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page++
                request()
            }
        })
    }

    /** Stops the refresh and load-more indicators. */
    fun smartRefreshOnFinish() {
        refreshLayout()?.run {
            finishRefresh()
            finishLoadMore()
        }
    }

    /**
     * Page 1 replaces the adapter's list (an empty answer then shows the empty-data view), later
     * pages append; an empty page marks the end of the list.
     */
    @Suppress("UNCHECKED_CAST")
    fun smartRefreshAddListData(adapter: BaseQuickAdapter<*, *>?, list: List<Any?>?) {
        val listAdapter = adapter as BaseQuickAdapter<Any?, *>? ?: return
        if (page == 1) {
            if (list.isNullOrEmpty()) listAdapter.setEmptyView(R.layout.layout_empty_data)
            listAdapter.setList(list ?: ArrayList())
        } else if (!list.isNullOrEmpty()) {
            listAdapter.addData(list)
        }
        refreshLayout()?.setNoMoreData(list.isNullOrEmpty())
    }

    protected fun showDialog() {
        WaitDialog.show(R.string.http_loading)
    }

    protected fun hideDialog() {
        WaitDialog.dismiss()
    }

    override fun onSucceed(result: Any) {
    }

    override fun onFail(e: Exception) {
    }

    override fun onStart(call: Call?) {
        if (dialogIsShow) showDialog()
    }

    override fun onEnd(call: Call?) {
        if (dialogIsShow) hideDialog()
    }
}
