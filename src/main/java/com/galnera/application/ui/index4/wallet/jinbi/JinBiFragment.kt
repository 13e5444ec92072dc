/*
 * Shows a three-column grid of gold exchange options and submits the chosen one through
 * JinBiViewModel. The grid is first filled from a JSON list cached in MMKV, then replaced by
 * JinBiListApi results on first load and on pull-to-refresh. The selection lives in selectedId and
 * in each item's checked and editTextSelected flags. Both the item click and the view_block click
 * clear all flags, mark one row and rebind the whole list. On submit, a fixed option is sent at
 * once, while the custom row is validated, priced at rate diamonds per gold and confirmed in a
 * dialog first.
 */
package com.galnera.application.ui.index4.wallet.jinbi

import android.os.Bundle
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.freddy.silhouette.widget.button.SleTextButton
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.galnera.application.R
import com.galnera.mylibrary.base.BaseFragment
import com.galnera.mylibrary.utils.MathDoubleUtil
import com.galnera.mylibrary.widget.dialog.DialogCommon
import com.galnera.mylibrary.widget.dialog.DialogCommonBean
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.mmkv.MMKV

class JinBiFragment : BaseFragment() {

    private val viewModel: JinBiViewModel by viewModels()

    protected var adapter: JinBiAdapter? = null

    /**
     * 0 means nothing is chosen, -1 means the custom row, and a positive value is the id of a
     * fixed option.
     */
    var selectedId = 0

    override fun getLayoutRes(): Int {
        return R.layout.fragment_shou_yi
    }

    /**
     * Diamonds charged per gold for a custom amount. For example, an input of 5 costs 5 × 20.0 =
     * 100.0 diamonds in the confirmation text.
     */
    var rate = 20.0

    override fun initAll() {
        // A missing bundle or key yields 0, which replaces the field's initial value of 1.
        type = arguments?.getInt("type") ?: 0
        adapter = JinBiAdapter(ArrayList())
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager =
            GridLayoutManager(mContext, 3)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
        adapter?.setEmptyView(R.layout.layout_empty_loading)

        // Shows the cached options before requestList returns. A null or empty value leaves the
        // loading empty view in place.
        val cachedJson = MMKV.defaultMMKV().decodeString("jin_bi_config_list", "")
        if ( cachedJson?.isNotEmpty() == true) {
            val cachedList = JSON.parseArray(cachedJson, JinBiListApi.Bean.ListBean::class.java)
            adapter?.setNewInstance(cachedList)
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.srl)?.setEnableLoadMore(false)
    }

    override fun setListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.srl)
            ?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    page++
                    requestList()

                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    page = 1
                    requestList()
                }
            })

        // Every row is reset first so that exactly one row is checked afterwards. A full
        // notifyDataSetChanged is used because the previously checked row must be restyled as
        // well.
        adapter?.setOnItemClickListener { _, view, position ->
            var item = adapter!!.getItem(position)
            adapter?.data?.let {
                it.forEach {
                    it.checked = false
                    it.editTextSelected = false
                }
            }

            item?.checked = true
            selectedId = item?.id ?: 0

            // A fixed option closes the keyboard and keeps view_block covering the row. The custom
            // row sets editTextSelected, which hides view_block so its EditText can take touches.
            if (item!!.id != -1) {
                KeyboardUtils.hideSoftInput(view)
                item!!.editTextSelected = false
            } else {
                item!!.editTextSelected = true
            }

            adapter!!.notifyDataSetChanged()
        }

        adapter?.run {
            // Taps on view_block arrive here instead of at the item click listener, so the same
            // selection steps are repeated.
            addChildClickViewIds(R.id.view_block)
            setOnItemChildClickListener { _, view, position ->
                var item = adapter!!.getItem(position)
                when (view.id) {
                    R.id.view_block -> {
                        adapter?.data?.let {
                            it.forEach {
                                it.checked = false
                                it.editTextSelected = false
                            }
                        }

                        item?.checked = true
                        selectedId = item?.id ?: 0

                        if (item!!.id != -1) {
                            KeyboardUtils.hideSoftInput(view)
                            item!!.editTextSelected = false
                        } else {
                            item!!.editTextSelected = true
                        }

                        adapter!!.notifyDataSetChanged()
                    }
                }
            }
        }

        requireView().findViewById<SleTextButton?>(R.id.btn_submit)?.setOnClickListener {
            if (adapter?.data?.isEmpty() == true) {
                return@setOnClickListener
            }


            // The custom amount is read from the last row of the list.
            val customValue = adapter?.data?.last()?.customValue ?: ""
            if (selectedId == 0) {
                ToastUtils.showShort("请先选择您要兑换的金额")
                return@setOnClickListener
            }

            // For the custom row the text must parse as a double: an empty string or "abc" stops
            // here, while "5" passes.
            if (selectedId == -1 && customValue.toDoubleOrNull() == null) {
                ToastUtils.showShort("请填写兑换金额")
                return@setOnClickListener
            }

            // Fixed options are sent with an empty amount string. The custom row sends -1 and the
            // typed amount only after the dialog is confirmed.
            if (selectedId > 0) {
                viewModel.request(
                    selectedId, type.toString(), ""
                )

            } else {
                val dialogCommonBean = DialogCommonBean()
                dialogCommonBean.setBtnTextL(StringUtils.getString((com.chatapp.yinyuan.R.string.ps_cancel)))
                dialogCommonBean.setBtnTextR("确定")
                // For input "5", the cost is 5.0 × 20.0 = 100.0. If formatDouble yields "100.00",
                // the replace leaves "100".
                DialogCommon(
                    mContext,
                    "温馨提示",
                    "兑换${customValue}金币，\n消耗" + MathDoubleUtil.formatDouble(
                        (customValue.toDouble() * rate)
                    ).toString().replace(".00", "") + "钻石",
                    dialogCommonBean
                ) {
                    //确认兑换请求
                    viewModel.request(
                        selectedId, type.toString(), customValue
                    )
                }.show()
            }

        }
    }

    /**
     * The first load starts from page 1 and replaces the cached list once the response arrives.
     */
    override fun processLogic() {
        page = 1
        requestList()
    }

    override fun onResume() {
        super.onResume()
    }
    /**
     * Always overwritten in initAll before it is used.
     */
    private var type = 1

    companion object {
        /**
         * The bundle becomes the fragment's arguments, and initAll reads its "type" int from
         * there.
         */
        fun newInstance(bundle: Bundle?): JinBiFragment {
            val fragment = JinBiFragment()
            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * Both success and failure stop the refresh indicator. On success, the adapter data is
     * replaced with the returned list.
     */
    private fun requestList() {
        EasyHttp.post(this)
            .api(
                JinBiListApi()
            )
            .request(object : OnHttpListener<JinBiListApi.Bean?> {
                override fun onSucceed(result: JinBiListApi.Bean?) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl)?.finishRefresh()
                    // The new rows come unselected, so the old choice is dropped with them.
                    selectedId = 0
                    adapter?.setNewInstance(result?.list)
                }

                override fun onFail(e: Exception?) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl)?.finishRefresh()
                }
            })
    }

}
