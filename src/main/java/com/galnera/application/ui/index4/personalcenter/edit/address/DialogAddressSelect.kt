package com.galnera.application.ui.index4.personalcenter.edit.address

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.galnera.application.R
import com.galnera.mylibrary.base.BaseDialogFragment
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener

/**
 * 选择城市：先列出省份，点省份列出其城市，点城市回调 (城市 id, "省 市") 并关闭。
 * 城市列表时点标题回到省份列表；没有下一级的省份直接回调该省。
 */
class DialogAddressSelect : BaseDialogFragment() {

    interface OnAddressSelectedListener {
        fun onSelected(cityId: String, name: String)
    }

    private var onAddressSelectedListener: OnAddressSelectedListener? = null
    private val adapter = AreaAdapter { onItemClick(it) }
    /** 已选的省份，null 表示正在显示省份列表 */
    private var province: AreaApi.Bean? = null

    fun setOnAddressSelectedListener(l: OnAddressSelectedListener): DialogAddressSelect {
        onAddressSelectedListener = l
        return this
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, (ScreenUtils.getScreenHeight() * 0.6).toInt())
    }

    override fun getLayoutRes(): Int = R.layout.dialog_address_select

    override fun initAll() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
    }

    override fun setListener() {
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_title).setOnClickListener {
            if (province != null) {
                province = null
                load("0")
            }
        }
    }

    override fun processLogic() {
        load("0")
    }

    private fun onItemClick(bean: AreaApi.Bean) {
        val p = province
        if (p == null) {
            province = bean
            load(bean.id)
        } else {
            select(bean.id, p.name + " " + bean.name)
        }
    }

    private fun select(cityId: String, name: String) {
        onAddressSelectedListener?.onSelected(cityId, name)
        dismiss()
    }

    private fun load(pid: String) {
        EasyHttp.post(this).api(AreaApi().setPid(pid))
            .request(object : OnHttpListener<HttpBaseData<MutableList<AreaApi.Bean>>> {
                override fun onSucceed(result: HttpBaseData<MutableList<AreaApi.Bean>>?) {
                    val list = result?.data ?: mutableListOf()
                    val p = province
                    if (p != null && list.isEmpty()) {
                        select(p.id, p.name)
                        return
                    }
                    view?.findViewById<TextView>(R.id.tv_title)?.text = p?.name ?: "选择省份"
                    adapter.data.clear()
                    adapter.data.addAll(list)
                    adapter.notifyDataSetChanged()
                }

                override fun onFail(e: Exception?) {
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }

    private class AreaAdapter(val onClick: (AreaApi.Bean) -> Unit) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        val data = mutableListOf<AreaApi.Bean>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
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
