/*
 * Bottom-sheet dialog that lets the user pick one age range from a three-column grid and hands its
 * id to mActionListener on submit. initLogic builds the grid and fills it at once from options
 * cached in MMKV under "dialog_age_filter", then processLogic posts AgeRangeApi, whose response
 * goes to DialogAgeFilterRequestListener, which is given this dialog. setListener keeps a single
 * checked item and stores its id in selectedId, which the submit button checks before calling back and
 * closing.
 */
package com.galnera.application.ui.index0.dialog.agefilter

import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.chatapp.yinyuan.R
import com.hjq.http.EasyHttp
import com.galnera.application.ui.index0.ExpectationAdapter
import com.galnera.application.ui.index0.api.AgeRangeApi
import com.galnera.application.ui.index4.personalcenter.edit.api.OptionsApi
import com.galnera.mylibrary.base.BaseDialog
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.utils.DensityUtil
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.dialog_age_filter.*

class DialogAgeFilter(
    var mContext: Context,
    var lifecycleOwner: LifecycleOwner,
    var age_id: String,
    var mActionListener: (age_id: String) -> Unit
) : BaseDialog(mContext, R.style.custom_dialog) {
    var adapter: ExpectationAdapter? = null

    override fun getLayoutRes(): Int = com.galnera.application.R.layout.dialog_age_filter

    override fun initLogic() {

        adapter = ExpectationAdapter(arrayListOf())
        // The span count here and the one in the spacing decoration are both 3; change them
        // together or the gaps land in the wrong columns.
        recyclerView?.layoutManager = GridLayoutManager(mContext, 3)
        recyclerView?.adapter = adapter
        recyclerView?.addItemDecoration(GridSpacingItemDecoration(3, DensityUtil.dip2px(mContext, 10f), false))
        // This layout shows while the adapter's list is empty, that is, before cached or fetched
        // options arrive.
        adapter?.setEmptyView(com.galnera.application.R.layout.layout_empty_loading)

        // Show the cached age options until the request returns
        val filterJson = MMKV.defaultMMKV().decodeString("dialog_age_filter", "")
        // Parsing is skipped only for an empty string; a null result still enters and passes a
        // null list to setNewInstance.
        if (filterJson?.isEmpty() != true) {
            val optionBeans = if (filterJson != null) JSON.parseArray(filterJson, OptionsApi.Bean.EnumTagBean::class.java) else null

            adapter?.setNewInstance(optionBeans)
        }

    }

    // Id of the tapped option; it stays empty until the first tap, so submit is refused until
    // then.
    private var selectedId: String = ""

    override fun setListener() {
        adapter?.setOnItemClickListener { _, view, position ->
            val item = adapter?.getItem(position)
            selectedId = item?.id ?: ""

            // 排他操作
            adapter?.data?.forEach {
                it.checked = false
            }
            item?.checked = true

            // A full refresh is used because two rows change: the one just unchecked and the one
            // just checked.
            adapter?.notifyDataSetChanged()

        }
        btn_submit.setOnClickListener {
            if (selectedId.isEmpty()) {
                ToastUtils.showShort("请选择年龄段")
                return@setOnClickListener
            }
            mActionListener(selectedId)
            dismiss()
        }
    }

    private var items: MutableList<AgeRangeApi.Bean> = mutableListOf()
    private var names: MutableList<String> = mutableListOf()
    override fun processLogic() {
        requestList()
    }


    override fun show() {
        // A dialog cannot be attached to a finished activity, so nothing is shown in that case.
        if (!ActivityUtils.isActivityAlive(mContext)) return
        super.show()
        //获取屏幕宽度
        val wm = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        var display = wm.defaultDisplay

        // Attributes are changed after super.show(), once the window exists; the width is the
        // display width in pixels, so the sheet spans edge to edge and is pinned to the bottom.
        this.window?.let {
            val params = it.attributes  //获取对话框当前的参数值
            params?.width = display.width
            params?.height = WindowManager.LayoutParams.WRAP_CONTENT   //宽高可设置具体大小
            it.setAttributes(params)

            it.setGravity(Gravity.BOTTOM)
        }
    }

    private var list: MutableList<OptionsApi.Bean.EnumTagBean> = mutableListOf()
    private fun requestList() {
        EasyHttp.post(lifecycleOwner)
            .api(AgeRangeApi())
            .request(DialogAgeFilterRequestListener(this))
    }
}
