/*
 * Lets the user pick hobbies from up to three groups, each shown as a five-column grid with single
 * choice, and submits them. processLogic observes options on the view model and fills titles and
 * adapters from enum_hobby. Item clicks in setListener rewrite the checked flags. The 完成 button
 * gathers the checked items and hands them to editHobby, which posts EditHobbyApi.
 */
package com.galnera.application.ui.index4.personalcenter.edit.hobby

import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.chatapp.yinyuan.R
import com.hjq.http.EasyHttp
import com.galnera.mylibrary.base.BaseActivity
import com.galnera.mylibrary.utils.MyUtils

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

class EditHobbyActivity : BaseActivity() {
    private val viewModel: EditHobbyViewModel by viewModels()
    override fun getLayoutRes(): Int = com.galnera.application.R.layout.activity_edit_hobby
    /**
     * Filled from the "data" extra at start, then overwritten with the joined ids of the selection
     * on submit.
     */
    private var hobby_ids: String = ""
    private var type = 1
    private var adapter1: EditHobbyAdapter? = null
    private var adapter2: EditHobbyAdapter? = null
    private var adapter3: EditHobbyAdapter? = null
    override fun initAll() {
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<TextView>(R.id.tv_topbar_title).text = "兴趣爱好"
        findViewById<TextView>(R.id.tv_right).text = "完成"
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        hobby_ids = intent?.getStringExtra("data") ?: ""
        adapter1 = EditHobbyAdapter(ArrayList(), 1)
        findViewById<RecyclerView>(com.galnera.application.R.id.recyclerView1).layoutManager =
            GridLayoutManager(mContext, 5)
        findViewById<RecyclerView>(com.galnera.application.R.id.recyclerView1).adapter = adapter1
        // The loading layout shows while the adapter is empty, which lasts until processLogic
        // supplies this group's list.
        adapter1?.setEmptyView(com.galnera.application.R.layout.layout_empty_loading)

        adapter2 = EditHobbyAdapter(ArrayList(), 2)
        findViewById<RecyclerView>(com.galnera.application.R.id.recyclerView2).layoutManager =
            GridLayoutManager(mContext, 5)
        findViewById<RecyclerView>(com.galnera.application.R.id.recyclerView2).adapter = adapter2
        adapter2?.setEmptyView(com.galnera.application.R.layout.layout_empty_loading)

        adapter3 = EditHobbyAdapter(ArrayList(), 3)
        findViewById<RecyclerView>(com.galnera.application.R.id.recyclerView3).layoutManager =
            GridLayoutManager(mContext, 5)
        findViewById<RecyclerView>(com.galnera.application.R.id.recyclerView3).adapter = adapter3
        adapter3?.setEmptyView(com.galnera.application.R.layout.layout_empty_loading)
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            // Collects from groups 1, 2 and 3 in that order, keeping each id and its name at the
            // same position in the two lists.
            val ids:MutableList<String> = ArrayList()
            val names:MutableList<String> = ArrayList()

            adapter1?.data?.forEach {
                if (it?.checked == true){
                    ids.add(it.id)
                    names.add(it.name)
                }
            }
            adapter2?.data?.forEach {
                if (it?.checked == true){
                    ids.add(it.id)
                    names.add(it.name)
                }
            }
            adapter3?.data?.forEach {
                if (it?.checked == true){
                    ids.add(it.id)
                    names.add(it.name)
                }
            }
            hobby_ids =MyUtils.listToString(ids)
            val hobby_names =MyUtils.listToString(names)
            // Stops with a toast when no group has a checked item, so editHobby never runs with an
            // empty id string.
            if (hobby_ids.isEmpty()){
                ToastUtils.showShort("请选择爱好")
                return@setOnClickListener
            }
            editHobby(hobby_ids,hobby_names)
        }
        // Clears every flag in this group, then checks the tapped item, so the group holds one
        // choice after a tap. notifyDataSetChanged redraws the whole grid because the previous
        // choice may be at any position.
        adapter1?.setOnItemClickListener { adapter, view, position ->
            adapter1?.getItem(position).apply {
                adapter1?.data?.forEach {
                    it?.checked = false
                }
                this?.checked = true
                adapter1?.notifyDataSetChanged()
            }
        }
        // Same single-choice rule as group 1, applied only to group 2's items.
        adapter2?.setOnItemClickListener { adapter, view, position ->
            adapter2?.getItem(position).apply {
                adapter2?.data?.forEach {
                    it?.checked = false
                }
                this?.checked = true
                adapter2?.notifyDataSetChanged()
            }
        }
        // Same single-choice rule, applied only to group 3's items.
        adapter3?.setOnItemClickListener { adapter, view, position ->
            adapter3?.getItem(position).apply {
                adapter3?.data?.forEach {
                    it?.checked = false
                }
                this?.checked = true
                adapter3?.notifyDataSetChanged()
            }
        }

    }

    override fun processLogic() {
        dialogIsShow = true
        // Runs each time options emits. Each group is filled only when enum_hobby has that many
        // entries, so a two-entry reply leaves group 3 on its loading view. A group with a null
        // list gets an empty list.
        viewModel.options.observe(this) {
            it.enum_hobby.apply {
                if (this.size>=3){
                    findViewById<TextView>(com.galnera.application.R.id.tv_title3).text = it.enum_hobby?.get(2)?.name
                    adapter3?.setNewInstance(it.enum_hobby?.get(2)?.list?:ArrayList())
                }
                if (this.size>=2){
                    findViewById<TextView>(com.galnera.application.R.id.tv_title2).text = it.enum_hobby?.get(1)?.name
                    adapter2?.setNewInstance(it.enum_hobby?.get(1)?.list?:ArrayList())
                }
                if (this.size>=1){
                    findViewById<TextView>(com.galnera.application.R.id.tv_title1).text = it.enum_hobby?.get(0)?.name
                    adapter1?.setNewInstance(it.enum_hobby?.get(0)?.list?:ArrayList())
                }

            }
        }

    }

    /**
     * hobbyIds is the joined id string and hobbyNames is the joined names. Only the ids go into the request;
     * the names are passed to EditHobbyListener.
     */
    private fun editHobby(hobbyIds: String, hobbyNames: String) {
        EasyHttp.post(this)
            .api(EditHobbyApi().setParameters(hobbyIds))
            .request(EditHobbyListener(this, hobbyNames))
    }

}
