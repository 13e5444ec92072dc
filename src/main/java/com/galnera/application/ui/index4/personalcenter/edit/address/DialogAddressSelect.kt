/*
 * A bottom dialog with two RecyclerViews, both fed by AreaApi. The top level is loaded with pid
 * "0" into the left list. A tap there records the province and loads that province's children by
 * its id. Both lists use one small adapter class that draws plain TextViews and passes each tapped
 * bean to a lambda.
 */
package com.galnera.application.ui.index4.personalcenter.edit.address

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.galnera.application.R
import com.galnera.mylibrary.base.BaseDialogFragment
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener

/**
 * 选择城市：左列省份，点省份在右列列出其城市，点城市回调 (城市 id, "省 市") 并关闭。
 * 没有下一级的省份直接回调该省。
 */
class DialogAddressSelect : BaseDialogFragment() {

    interface OnAddressSelectedListener {
        fun onSelected(cityId: String, name: String)
    }

    /**
     * This listener is optional; with none set, a pick still closes the dialog.
     */
    private var onAddressSelectedListener: OnAddressSelectedListener? = null
    private val provinceAdapter = AreaAdapter { loadCities(it) }
    /**
     * The name joins the province recorded in loadCities and the city with a space. For example,
     * "A" and "B" give "A B"; with no province recorded, the name starts with a space.
     */
    private val cityAdapter = AreaAdapter { select(it.id, (province?.name ?: "") + " " + it.name) }
    /** 当前所选省份 */
    private var province: AreaApi.Bean? = null

    fun setOnAddressSelectedListener(listener: OnAddressSelectedListener): DialogAddressSelect {
        onAddressSelectedListener = listener
        return this
    }

    override fun onStart() {
        super.onStart()
        // This is set in onStart, once the dialog window exists, to pin the dialog to the bottom
        // at full width.
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun getLayoutRes(): Int = R.layout.dialog_address_select

    override fun initAll() {
        val provinces = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        provinces.layoutManager = LinearLayoutManager(mContext)
        provinces.adapter = provinceAdapter
        val cities = requireView().findViewById<RecyclerView>(R.id.recyclerView2)
        cities.layoutManager = LinearLayoutManager(mContext)
        cities.adapter = cityAdapter
    }

    override fun setListener() {
    }

    override fun processLogic() {
        load("0") { provinceAdapter.setList(it) }
    }

    private fun loadCities(bean: AreaApi.Bean) {
        // The province is recorded before the request so that a later city tap can put its name in
        // front.
        province = bean
        load(bean.id) {
            // An empty child list, including null data turned empty by load, picks the province
            // itself with its own id and name.
            if (it.isEmpty()) {
                select(bean.id, bean.name)
            } else {
                cityAdapter.setList(it)
            }
        }
    }

    private fun select(cityId: String, name: String) {
        onAddressSelectedListener?.onSelected(cityId, name)
        dismiss()
    }

    private fun load(pid: String, onLoaded: (MutableList<AreaApi.Bean>) -> Unit) {
        EasyHttp.post(this).api(AreaApi().setPid(pid))
            .request(object : OnHttpListener<HttpBaseData<MutableList<AreaApi.Bean>>> {
                override fun onSucceed(result: HttpBaseData<MutableList<AreaApi.Bean>>?) {
                    // Null data becomes an empty list, which loadCities treats as a province
                    // without cities.
                    onLoaded(result?.data ?: mutableListOf())
                }

                // On failure onLoaded is not called, so both lists keep their last content.
                override fun onFail(e: Exception?) {
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }

    private class AreaAdapter(val onClick: (AreaApi.Bean) -> Unit) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val data = mutableListOf<AreaApi.Bean>()

        fun setList(list: List<AreaApi.Bean>) {
            // The items are copied into the adapter's own list, so later changes to the passed
            // list do not show.
            data.clear()
            data.addAll(list)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Rows are built in code as full-width TextViews at 15sp, with 16dp side and 12dp
            // vertical padding, so no item layout is needed.
            val tv = TextView(parent.context)
            tv.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            tv.setPadding(SizeUtils.dp2px(16f), SizeUtils.dp2px(12f), SizeUtils.dp2px(16f), SizeUtils.dp2px(12f))
            return object : RecyclerView.ViewHolder(tv) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val bean = data[position]
            (holder.itemView as TextView).text = bean.name
            // The click listener is set again on each bind and captures that row's bean, so a
            // recycled row reports its current item.
            holder.itemView.setOnClickListener { onClick(bean) }
        }

        override fun getItemCount(): Int = data.size
    }

    companion object {
        fun newInstance(args: Bundle?): DialogAddressSelect {
            val fragment = DialogAddressSelect()
            fragment.arguments = args
            return fragment
        }
    }
}
