/*
 * Report screen. It loads report types into a three-column grid and lets the user choose one. It
 * then posts that choice, with optional text, for the user passed as "id". The adapter's checked
 * flags are the only selection state, and submit reads them back.
 */
package com.galnera.application.ui.index4.report

import android.graphics.Color
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.galnera.application.R
import com.galnera.mylibrary.base.BaseActivity
import com.galnera.mylibrary.net.model.HttpBaseData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener

/**
 * 举报用户（extra "id"）：选一个举报类型，可写说明，提交
 */
class ReportActivity : BaseActivity() {

    private var user_id = ""
    /**
     * Created with an empty list; processLogic fills it once the types arrive.
     */
    private val adapter = ReportAdapter(mutableListOf())

    override fun getLayoutRes(): Int = R.layout.activity_report

    override fun initAll() {
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<TextView>(R.id.tv_topbar_title).text = "举报"
        user_id = intent?.getStringExtra("id") ?: ""
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = GridLayoutManager(mContext, 3)
        recyclerView.adapter = adapter
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener { onBackPressed() }
        // Only one type can be chosen.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.data.forEachIndexed { i, bean -> bean.checked = i == position }
            // The whole list is redrawn because both the new cell and the previously checked cell
            // change. Tapping the chosen cell again keeps it chosen.
            adapter.notifyDataSetChanged()
        }
        findViewById<TextView>(R.id.btn_submit).setOnClickListener {
            // checked is a nullable Boolean, hence the == true test; null counts as not chosen.
            val type = adapter.data.firstOrNull { it.checked == true }
            if (type == null) {
                ToastUtils.showShort("请选择举报类型")
                return@setOnClickListener
            }
            // The text is trimmed and may be empty, since the description is optional.
            val content = findViewById<EditText>(R.id.et_content).text.toString().trim()
            EasyHttp.post(this).api(ReportApi().setParameters(user_id, type.id, content))
                .request(object : OnHttpListener<HttpBaseData<Any>> {
                    override fun onSucceed(result: HttpBaseData<Any>?) {
                        ToastUtils.showShort("举报已提交，我们会尽快处理")
                        // The screen closes only after the server accepts the report; on failure
                        // it stays open with the choice and text intact.
                        finish()
                    }

                    override fun onFail(e: Exception?) {
                        ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                    }
                })
        }
    }

    override fun processLogic() {
        EasyHttp.post(this).api(ReportTypeApi())
            .request(object : OnHttpListener<HttpBaseData<MutableList<ReportTypeApi.Bean>>> {
                override fun onSucceed(result: HttpBaseData<MutableList<ReportTypeApi.Bean>>?) {
                    // A reply without data shows an empty grid instead of keeping the old items.
                    adapter.setList(result?.data ?: mutableListOf())
                }

                override fun onFail(e: Exception?) {
                    ToastUtils.showShort(e?.message ?: "网络异常，请检查网络设置")
                }
            })
    }
}
