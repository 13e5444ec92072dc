/*
 * Shows one day's income summary above a paged list of records for a chosen date. On start,
 * str_day is set to today, the summary observer is attached and requestList runs. Picking a date
 * or pulling to refresh sets page to 1 before calling requestList, while load-more increments page
 * first. Each requestList call asks the view model for the summary and posts a separate list
 * request; both read the shared str_day and page.
 */
package com.galnera.application.ui.index4.dailydata

import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.galnera.application.R
import com.galnera.mylibrary.base.BaseActivity
import com.galnera.mylibrary.http.model.HttpData
import com.kongzue.dialogx.datepicker.DatePickerDialog
import com.kongzue.dialogx.datepicker.interfaces.OnDateSelected
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import java.util.Calendar

class DailyDataActivity:BaseActivity() {

    private val viewModel:DailyDataViewModel by viewModels()

    override fun getLayoutRes(): Int = R.layout.activity_daily_data

    private var type:Int = 1

    internal var adapter: DailyDataAdapter? = null

    /**
     * Date key sent with both requests, built as year-month-day without zero padding, so the fifth
     * day of the third month ends in "-3-5".
     */
    internal var str_day: String = ""

    val calendar: Calendar = Calendar.getInstance()
    /**
     * These are read once when the activity is created, so "today" is fixed at that moment. They
     * also keep the picker's last selection, so the picker reopens on it.
     */
    var defaultYear = calendar.get(Calendar.YEAR)
    var defaultMonth = calendar.get(Calendar.MONTH) + 1  //系统月从0开始计起
    var defaultDay = calendar.get(Calendar.DAY_OF_MONTH)

    override fun initAll() {

        BarUtils.setStatusBarColor(this@DailyDataActivity, Color.parseColor("#FD96C0"))
        BarUtils.setStatusBarLightMode(this@DailyDataActivity,false)

        //日期选择
        str_day = "$defaultYear-$defaultMonth-$defaultDay"
        findViewById<TextView>(R.id.tv_day1).text = str_day
        findViewById<TextView>(R.id.tv_day2).text = str_day


        // The adapter starts empty and its loading empty view stays until a response fills it; a
        // page-1 response with no rows leaves it showing.
        adapter = DailyDataAdapter(arrayListOf())
    findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(mContext)
    findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        adapter?.setEmptyView(R.layout.layout_empty_loading)
    }

    override fun setListener() {

        findViewById<ImageView>(com.chatapp.yinyuan.R.id.iv_left).setOnClickListener {
            onBackPressed()
        }

        // The picker is limited to 1949-01-01 through 2050-01-01 and opens on the current default
        // fields.
        findViewById<LinearLayout>(R.id.ll_switch_time).setOnClickListener {
            //时间选择
            DatePickerDialog.build()
                .setTitle("日期").setMinTime(1949,1,1).setMaxTime(2050,1,1)
                .setDefaultSelect(defaultYear,defaultMonth,defaultDay).show(object : OnDateSelected() {
                    override fun onSelect(text: String, year: Int, month: Int, day: Int) {
                        defaultYear = year
                        defaultMonth = month
                        defaultDay = day
                        str_day = "$year-$month-$day"
                        findViewById<TextView>(R.id.tv_day1).text = str_day
                        findViewById<TextView>(R.id.tv_day2).text = str_day
                        // The page is reset before the request so the response replaces the
                        // previous date's rows instead of being appended to them.
                        page = 1
                        requestList()
                    }
                })
        }

        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                requestList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is raised before the request is sent; onFail lowers it again if the
                // request fails.
                page++
                requestList()
            }

        })

    }

    override fun processLogic() {

        // This observer is tied to this activity's lifecycle and fills the nine summary fields
        // each time the view model publishes. The last five values get unit suffixes appended.
        viewModel.data.observe(this@DailyDataActivity, Observer {
            findViewById<TextView>(R.id.tv1).text = it.today_profit.toString()
            findViewById<TextView>(R.id.tv2).text = it.today_time_income.toString()
            findViewById<TextView>(R.id.tv3).text = it.today_gift_income.toString()
            findViewById<TextView>(R.id.tv4).text = it.today_chat_income.toString()
            findViewById<TextView>(R.id.tv5).text = "${it.today_task_income}金币"
            findViewById<TextView>(R.id.tv6).text = "${it.today_time}分钟"
            findViewById<TextView>(R.id.tv7).text = "${it.today_user_num}人"
            findViewById<TextView>(R.id.tv8).text = "${it.today_chat_min}条"
            findViewById<TextView>(R.id.tv9).text = "${it.today_chat_user_num}人"
        })

        // The first load uses today's date and the current page.
        requestList()
    }

    internal fun requestList() {
        // The summary is fetched again on every list request, including load-more, so paging also
        // refreshes the top figures.
        viewModel.requestData(str_day)
        EasyHttp.post(this)
            .api(DailyDataListApi().setParameters(str_day,page))
            .request(object : OnHttpListener<HttpData<MutableList<DailyDataListApi.Bean>>> {
                override fun onSucceed(result: HttpData<MutableList<DailyDataListApi.Bean>>?) {
                    val srl = findViewById<SmartRefreshLayout>(R.id.srl)
                    // Both indicators are stopped whichever gesture started the request, since
                    // only one of them is active at a time.
                    srl.finishRefresh()
                    srl.finishLoadMore()
                    // A null result or null data counts as an empty list: on page 1 it clears the
                    // adapter, and on later pages nothing is added.
                    val list = result?.data ?: mutableListOf()
                    if (page == 1) {
                        adapter?.setList(list)
                    } else {
                        adapter?.addData(list)
                    }
                }

                // On failure the list is left unchanged, the indicators stop and a load-more
                // steps the page back, so the next one asks for the same page again.
                override fun onFail(e: Exception?) {
                    if (page > 1) page--
                    val srl = findViewById<SmartRefreshLayout>(R.id.srl)
                    srl.finishRefresh()
                    srl.finishLoadMore()
                }
            })
    }

}
