/*
 * Shows exchange options in a three-column grid and submits the chosen one through
 * ShouYiViewModel. initAll first shows the last cached list. processLogic and pull-to-refresh then
 * call requestList, which replaces the rows, updates the rate and the description, and caches the
 * result again. Row taps set the selection flags on the beans and record exchangeId. The submit
 * button checks that id: a positive id is sent at once, while the custom row needs a numeric
 * amount and a confirmation dialog that shows its diamond cost.
 */
package com.galnera.application.ui.index4.wallet.shouyi

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.freddy.silhouette.widget.button.SleTextButton
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.galnera.application.R
import com.galnera.mylibrary.base.BaseFragment
import com.galnera.mylibrary.net.model.HttpBaseData
import com.galnera.mylibrary.utils.MathDoubleUtil
import com.galnera.mylibrary.widget.dialog.DialogCommon
import com.galnera.mylibrary.widget.dialog.DialogCommonBean
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.mmkv.MMKV

class ShouYiFragment : BaseFragment() {

    private val viewModel: ShouYiViewModel by viewModels()
    var adapter: ShouYiAdapter? = null

    var exchangeId = 0   //用于提交兑换的
    var type = 1
    /**
     * Diamonds per unit of money, used only for the cost shown in the custom-amount dialog; each
     * response replaces it, falling back to 200.
     */
    var rate = 200.0

    override fun initAll() {
        // A missing argument gives 0, which replaces the initial 1; this value goes as a string
        // with every exchange request.
        type = arguments?.getInt("type")?:0

        adapter = ShouYiAdapter(ArrayList())
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = GridLayoutManager(mContext, 3)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
        adapter?.setEmptyView(R.layout.layout_empty_loading)

        // Cached rows appear at once, so the grid has content while the network request runs.
        val cachedJson = MMKV.defaultMMKV().decodeString("shou_yi_config_list", "")
        if (!cachedJson.isNullOrEmpty()) {
            val cachedList: MutableList<ShouYiListApi.Bean.ListBean>? =
                JSON.parseArray(cachedJson, ShouYiListApi.Bean.ListBean::class.java)
            adapter?.setNewInstance(cachedList)
        }

        // Only pull-to-refresh is used here; loading more stays switched off.
        requireView().findViewById<SmartRefreshLayout>(R.id.srl)?.setEnableLoadMore(false)
    }

    override fun setListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.srl)?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page++
                requestList()
            }

            // Resets page before reloading; requestList sends the same ShouYiListApi whatever the
            // page.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                requestList()
            }
        })

        // Single selection: every row is cleared, then the tapped one is checked and its id
        // becomes exchangeId; a null item leaves 0, which submit treats as nothing chosen.
        adapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position)  as ShouYiListApi.Bean.ListBean?
            this@ShouYiFragment.adapter?.data?.forEach {
                it?.checked = false
                it?.editTextSelected = false
            }
            item?.checked = true
            exchangeId = item?.id ?: 0
            // Only the custom row turns on editTextSelected, which removes its block view in the
            // adapter; choosing a fixed amount closes the keyboard instead.
            if (item?.id == -1) {
                item?.editTextSelected = true
            } else {
                KeyboardUtils.hideSoftInput(view)
                item?.editTextSelected = false
            }

            // Every row is rebound because the previously checked row must be restyled as well.
            this@ShouYiFragment.adapter?.notifyDataSetChanged()
            LogUtils.eTag("orange", "点击了：" + item?.id)
        }

        // Taps on view_block reach the child listener rather than the item listener, so that
        // listener repeats the same selection steps.
        adapter?.addChildClickViewIds(R.id.view_block)
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as ShouYiListApi.Bean.ListBean?
            if (view.id == R.id.view_block) {
                this@ShouYiFragment.adapter?.data?.forEach {
                    it?.checked = false
                    it?.editTextSelected = false
                }
                item?.checked = true
                exchangeId = item?.id ?: 0
                if (item?.id == -1) {
                    item?.editTextSelected = true
                } else {
                    KeyboardUtils.hideSoftInput(view)
                    item?.editTextSelected = false
                }

                this@ShouYiFragment.adapter?.notifyDataSetChanged()
            }
        }

        requireView().findViewById<SleTextButton>(R.id.btn_submit).setOnClickListener{
            if (adapter?.data?.isEmpty() == true)
                return@setOnClickListener
            // The custom amount is read from the last row, so the id -1 row is expected to sit at
            // the end of the list.
            val inputValue = adapter?.data?.last()?.customValue ?: ""
            if (exchangeId == 0) {
                ToastUtils.showShort("请先选择您要兑换的金额")
                return@setOnClickListener
            }
            if (exchangeId == -1) {
                if (inputValue.toDoubleOrNull() == null){
                    ToastUtils.showShort("请填写兑换金额")
                    return@setOnClickListener
                }
            }


            // Fixed options send only their id, with an empty amount.
            if (exchangeId > 0) {
                viewModel.request(exchangeId, type.toString(), "")
            } else {
                val dialogCommonBean = DialogCommonBean()
                dialogCommonBean.btnTextL = StringUtils.getString(com.chatapp.yinyuan.R.string.ps_cancel)
                dialogCommonBean.btnTextR = "确定"

                // Example: input "5" at rate 200 gives 1000.0; if formatDouble yields "1000.00",
                // removing ".00" shows 1000 diamonds.
                DialogCommon(mContext, "温馨提示", "兑换" + inputValue + "元，\n消耗"
                        + MathDoubleUtil.formatDouble(inputValue.toDouble() * rate).toString()
                    .replace(".00", "") + "钻石",
                    dialogCommonBean, { viewModel.request(exchangeId, type.toString(), inputValue) }).show()
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_shou_yi
    }

    override fun processLogic() {
        page = 1
        requestList()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun requestList() {
        EasyHttp.post(this)
            .api(ShouYiListApi())
            .request(object : HttpCallback<HttpBaseData<ShouYiListApi.Bean>>(this) {
                override fun onSucceed(result: HttpBaseData<ShouYiListApi.Bean>?) {
                    // Both indicators stop before the null check, so they end even when the result
                    // is null.
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl)?.finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl)?.finishLoadMore()
                    if (result == null)
                        return

                    try {
                        val incoming = result.data
                        var list: MutableList<ShouYiListApi.Bean.ListBean>? =
                            null
                        if (incoming?.show != null) {
                            requireView().findViewById<TextView>(R.id.tv_desc)?.setText(incoming.show)
                        }

                        rate = incoming?.rate ?: 200.0
                        list = incoming?.list

                        // The new rows come unselected, so the old choice is dropped with them.
                        exchangeId = 0
                        // An empty or missing list clears the grid and swaps the loading
                        // placeholder from initAll for the empty-state layout.
                        if (list == null || list.isEmpty()) {
                            adapter?.setNewInstance(ArrayList())
                            adapter?.setEmptyView(R.layout.layout_empty)
                        } else {
                            adapter?.setNewInstance(list)
                        }

                        //列表缓存
                        // Same key that initAll reads, so the next open shows this list first.
                        MMKV.defaultMMKV().encode("shou_yi_config_list", GsonUtils.toJson(list))

                    } catch (e: java.lang.Exception) {
                        // Errors are only printed; the indicators were already stopped above.
                        e.printStackTrace()
                    }
                }
            })
    }

    companion object {
        /**
         * The Bundle is expected to carry the "type" int that initAll reads.
         */
        fun newInstance(args: Bundle?): ShouYiFragment {
            val fragment = ShouYiFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
