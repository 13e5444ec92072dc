/*
 * Shows a top-anchored dialog with a user's level, a list of level entries and a progress line
 * built from view-model data. Each onResume asks the view model for data for user_id. The LiveData
 * observer fills the header and the adapter, then posts the AboutUsApi config request. On a
 * successful response the config is cached and checkVisible toggles the rule link and rewrites the
 * progress line from the latest view-model value. Because checkVisible only runs from inside this
 * chain, data is already present when it is read.
 */
package com.tencent.qcloud.tuikit.tuichat.dialog.qinmi

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.galnera.application.ui.index4.setting.aboutus.AboutUsApi
import com.galnera.application.ui.index4.setting.aboutus.AboutUsBean
import com.galnera.mylibrary.http.model.HttpData
import com.galnera.mylibrary.base.BaseDialogFragment
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tuikit.tuichat.R
import com.tencent.qcloud.tuikit.tuichat.dialog.qinmi.rule.QinMiDuRuleActivity
import org.jetbrains.anko.startActivity

/**
 * Build instances through newInstance so that the "type" and "user_id" arguments reach initAll.
 */
class DialogQinMiDu() : BaseDialogFragment() {

    companion object {
        fun newInstance(args: Bundle): DialogQinMiDu {
            val fragment = DialogQinMiDu()
            fragment.arguments = args
            return fragment
        }
    }

    private val viewModel: QinMiDuViewModel by viewModels()
    private var type = 1
    private var user_id = ""
    override fun getLayoutRes(): Int {
        return com.chatapp.yinyuan.R.layout.dialog_chat_qi_mi_du
    }

    private var adapter: QinMiduAdapter? = null

    override fun getContext(): Context {
        return mContext
    }

    override fun onStart() {
        super.onStart()
        // Runs in onStart because the dialog window exists by then; the transparent background
        // lets the layout's own background show.
        dialog!!.window?.setBackgroundDrawable(
            ColorDrawable(
                ContextCompat.getColor(
                    getContext(),
                    R.color.transparent
                )
            )
        )
        dialog!!.window?.setGravity(Gravity.TOP)
        // The dialog spans the full screen width at its content height, and the TOP gravity set
        // above pins it to the top edge.
        dialog!!.window?.setLayout(ScreenUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun initAll() {
        // Bundle.getInt returns 0 for a missing key, so the fallback of 1 applies only when there
        // are no arguments at all.
        type = arguments?.getInt("type") ?: 1
        user_id = arguments?.getString("user_id") ?: ""
        adapter = QinMiduAdapter(mutableListOf())
        requireView().findViewById<RecyclerView>(com.galnera.application.R.id.recyclerView)?.layoutManager =
            LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(com.galnera.application.R.id.recyclerView)?.adapter = adapter

        // The loading layout stays visible until the observer replaces the empty list.
        adapter?.setEmptyView(com.chatapp.yinyuan.R.layout.layout_empty_loading)


    }

    override fun setListener() {
        requireView().findViewById<ImageView>(com.galnera.application.R.id.iv_close_dialog).setOnClickListener {
            dialog?.dismiss()
        }
        requireView().findViewById<LinearLayout>(com.galnera.application.R.id.ll_qmdgz).setOnClickListener {
            requireActivity().startActivity<QinMiDuRuleActivity>()
        }

    }

    override fun processLogic() {

        // Fires on every new value, so each resume refreshes the header and list and sends one
        // more config request.
        viewModel.data.observe(this) {
            requireView().findViewById<TextView>(com.galnera.application.R.id.tv_level).text =
                "Lv." + it.level + " " + it.level_name
            adapter?.setNewInstance(it.level_list)
            requestConfig()
        }

        // Registers an empty listener, so request-success events from the view model are ignored
        // here.
        viewModel.setRequestSucceedListener { _, _ -> }


    }


    //获取配置
    private fun requestConfig() {
        EasyHttp.post(this)
            .api(AboutUsApi())
            .request(object : HttpCallbackProxy<HttpData<AboutUsBean>>(this) {

                override fun onHttpSuccess(data: HttpData<AboutUsBean>) {
                    // Does nothing if myIsDestroy() reports true, so neither the cache nor the
                    // views are touched.
                    if (myIsDestroy()) return

                    if (data.isRequestSucceed) {
                        val about: AboutUsBean? = data.getData()
                        if (null != about) {

                            // The config is cached before checkVisible runs, so anything reading
                            // the cache afterwards sees this response.
                            ValueCacheUtils.putAboutUsInfo(about)
                            checkVisible()
                        }

                    }
                }
            })
    }

    internal fun checkVisible() {
        // Guards the requireView calls below, which would throw once the view is gone.
        if (view == null) return
        if (MMKV.defaultMMKV().decodeBool("bool_show_next_level_rule", false)) {
            requireView().findViewById<LinearLayout>(com.galnera.application.R.id.ll_qmdgz).visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the link's space in the layout, so nothing around it shifts.
            requireView().findViewById<LinearLayout>(com.galnera.application.R.id.ll_qmdgz).visibility = View.INVISIBLE
        }

        // Example: with qinmi_sum 120 and next_level_diff 30 this flag adds the 30 after the 120;
        // when off, only 120 is shown. With no data yet, both read 0.
        if (MMKV.defaultMMKV().decodeBool("show_next_level", false)) {
            requireView().findViewById<TextView>(com.galnera.application.R.id.tv_level_next).text =
                "当前亲密度：${viewModel.data.value?.qinmi_sum
                    ?: 0}（距下一等级差${viewModel.data.value?.next_level_diff ?: 0}金币）"

        } else {
            requireView().findViewById<TextView>(com.galnera.application.R.id.tv_level_next).text =
                "当前亲密度：${viewModel.data.value?.qinmi_sum
                    ?: 0}"

        }


    }

    override fun onResume() {
        super.onResume()
        // The data is reloaded on every resume, for example when returning from
        // QinMiDuRuleActivity.
        viewModel.requestData(user_id)

    }


}
