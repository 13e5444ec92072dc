/*
 * Shows a rewards screen with a seven-day sign-in strip and two task lists, each first filled from
 * a JSON string cached in MMKV and then replaced by whatever TaskViewModel returns. initAll builds
 * the three adapters and restores the caches. setListener wires pull-to-refresh, the task buttons
 * and the sign-in buttons. processLogic requests list types 1 and 2, sends each result by type to
 * its adapter and writes it back to the cache. Sign-in LiveData sets which sign-in button is
 * visible and rebuilds the strip; setListener needs initAll's adapters, since its calls on null
 * adapters are skipped.
 */
package com.galnera.application.ui.index4.task

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.chatapp.yinyuan.R
import com.freddy.silhouette.widget.button.SleTextButton
import com.galnera.application.MyApplication
import com.galnera.application.ui.index4.task.dialog.DialogQianDao
import com.galnera.application.ui.index4.task.dialog.QianDaoConfigApi
import com.galnera.mylibrary.base.BaseActivity
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.mmkv.MMKV

class TaskActivity : BaseActivity() {
    /**
     * One view model serves the task lists, reward claims and sign-in data; its results come back
     * through the type-keyed listener or LiveData set up in processLogic.
     */
    private val viewModel: TaskViewModel by viewModels()
    /**
     * adapter1 shows list type 1 in rvXinShouTask and adapter2 shows list type 2 in rvDailyTask;
     * both stay null until initAll runs.
     */
    private var adapter1: TaskAdapter? = null
    private var adapter2: TaskAdapter? = null
    /**
     * Backs the sign-in strip; its cells are rebuilt from scratch by the sign-in observer rather
     * than taken from a server list.
     */
    private var adapterQ: TaskQianDaoAdapter? = null
    private var type = 1
    override fun getLayoutRes(): Int {
        return com.galnera.application.R.layout.activity_task
    }
    override fun initAll() {
        BarUtils.setStatusBarColor(
            this, ContextCompat.getColor(
                mContext,
                R.color.colorPrimary
            )
        )
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<TextView>(R.id.tv_topbar_title).text = "福利中心"
        adapterQ = TaskQianDaoAdapter(ArrayList<QianDaoConfigApi.Bean.ListDTO>())
        // Seven columns, so the seven day cells built in processLogic fit in one row.
        findViewById<RecyclerView>(com.galnera.application.R.id.rvQianDao).layoutManager = GridLayoutManager(mContext, 7)
        findViewById<RecyclerView>(com.galnera.application.R.id.rvQianDao).adapter = adapterQ
        // The loading layout stays visible while the adapter holds no items, so it shows until a
        // cache or a request fills the list.
        adapterQ?.setEmptyView(com.galnera.application.R.layout.layout_empty_loading)
        // This cache is written by the sign-in observer. The default "" makes the empty check skip
        // restoring on first launch.
        var task_list = MMKV.defaultMMKV().decodeString("task_list", "")

        // Show the cached sign-in list until fresh data arrives
        if (!task_list.isNullOrEmpty()) {
            var cachedList: MutableList<QianDaoConfigApi.Bean.ListDTO>? = null
            if (task_list != null) {
                cachedList = JSON.parseArray(task_list, QianDaoConfigApi.Bean.ListDTO::class.java);
            }
            // setNewInstance replaces the adapter's whole data set rather than appending.
            adapterQ?.setNewInstance(cachedList);
        }

        // The same gender value goes to both TaskAdapters.
        val gender = MyApplication.getInstance().storedUser.gender

        adapter1 = TaskAdapter(ArrayList<TaskApi.Bean>(), gender)
        findViewById<RecyclerView>(com.galnera.application.R.id.rvXinShouTask).layoutManager =
            LinearLayoutManager(mContext)
        findViewById<RecyclerView>(com.galnera.application.R.id.rvXinShouTask).adapter = adapter1
        adapter1?.setEmptyView(com.galnera.application.R.layout.layout_empty_loading)
        // Written by the type 1 branch in processLogic. Gson writes it and fastjson parses it back
        // here, so both must agree on TaskApi.Bean's field names.
        var task_list1 = MMKV.defaultMMKV().decodeString("task_list1", "")

        if (!task_list1.isNullOrEmpty()) {
            var cachedList: MutableList<TaskApi.Bean>? = null
            if (task_list1 != null) {
                cachedList = JSON.parseArray(task_list1, TaskApi.Bean::class.java);
            }
            adapter1?.setNewInstance(cachedList);
        }

        adapter2 = TaskAdapter(ArrayList<TaskApi.Bean>(), gender)
        findViewById<RecyclerView>(com.galnera.application.R.id.rvDailyTask).layoutManager =
            LinearLayoutManager(mContext)
        findViewById<RecyclerView>(com.galnera.application.R.id.rvDailyTask).adapter = adapter2
        adapter2?.setEmptyView(com.galnera.application.R.layout.layout_empty_loading)
        // Written by the type 2 branch in processLogic, keeping the daily list separate from list
        // 1.
        var task_list2 = MMKV.defaultMMKV().decodeString("task_list2", "")

        if (!task_list2.isNullOrEmpty()) {
            var cachedList: MutableList<TaskApi.Bean>? = null
            if (task_list2 != null) {
                cachedList = JSON.parseArray(task_list2, TaskApi.Bean::class.java);
            }
            adapter2?.setNewInstance(cachedList);
        }
        // With load-more off, only pull-to-refresh reaches the listener below.
        findViewById<SmartRefreshLayout>(com.galnera.application.R.id.srl)?.setEnableLoadMore(false)
    }
    override fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            onBackPressed()
        }
        findViewById<SmartRefreshLayout>(com.galnera.application.R.id.srl).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            // Both lists are refreshed together. Each result branch calls finishRefresh, so the
            // indicator stops as soon as the first of the two answers arrives.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                viewModel.requestList(1)
                viewModel.requestList(2)
            }

            // Only closes the indicators, since there is no further page to load.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                findViewById<SmartRefreshLayout>(com.galnera.application.R.id.srl)?.finishRefresh()
                findViewById<SmartRefreshLayout>(com.galnera.application.R.id.srl)?.finishLoadMore(1000)
            }
        })
        // Child clicks reach setOnItemChildClickListener only for view ids registered here.
        adapter1?.addChildClickViewIds(com.galnera.application.R.id.btn_go, com.galnera.application.R.id.btn_reward)
        adapter1?.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter1?.getItem(position)
            if (view.id == com.galnera.application.R.id.btn_go) {
                // A null bean or null url falls back to "", which takes the empty branch.
                var jump_url = bean?.jump_url ?: ""
                // An empty url means the task has no destination, so the user gets a reminder
                // toast and the screen closes.
                if (jump_url.isEmpty()) {
                    ToastUtils.showShort("任务正在进行，别忘了去完成～")
                    onBackPressed()
                } else {
                    // Only urls containing the app's custom scheme are opened, as an ACTION_VIEW
                    // intent; any other url is shown as toast text instead of being opened.
                    if (jump_url.contains("yuanyinapp://")) {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(jump_url)
                            )

                        );
                    }else{
                        ToastUtils.showLong(jump_url)

                    }

                }
            }
            if (view.id == com.galnera.application.R.id.btn_reward) {
                // A missing bean sends id 0 to reward.
                viewModel.reward(bean?.id ?: 0)
            }
        }
        // The daily list repeats list 1's go and reward handling, reading from adapter2.
        adapter2?.addChildClickViewIds(com.galnera.application.R.id.btn_go, com.galnera.application.R.id.btn_reward)
        adapter2?.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter2?.getItem(position)
            if (view.id == com.galnera.application.R.id.btn_go) {
                var jump_url = bean?.jump_url ?: ""
                if (jump_url.isEmpty()) {
                    ToastUtils.showShort("任务正在进行，别忘了去完成～")
                    onBackPressed()
                } else {
                    if (jump_url.contains("yuanyinapp://")) {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(jump_url)
                            )

                        );
                    }else{
                        ToastUtils.showLong(jump_url)

                    }

                }
            }
            if (view.id == com.galnera.application.R.id.btn_reward) {
                viewModel.reward(bean?.id ?: 0)
            }
        }

        // Both sign-in buttons open the same dialog. The observer makes only one of them visible
        // at a time.
        findViewById<SleTextButton>(com.galnera.application.R.id.btn_qian_dao).setOnClickListener {
            showQianDaoDialog()
        }
        findViewById<SleTextButton>(com.galnera.application.R.id.btn_qian_dao_ok).setOnClickListener {
            showQianDaoDialog()
        }
    }

    override fun processLogic() {
        viewModel.requestList(1)
        viewModel.requestList(2)
        viewModel.requestQianDaoData()
        // The listener's type decides the branch: 1 and 2 carry task lists, and 7 only triggers a
        // reload of both lists. Its type parameter hides the activity's type field.
        viewModel.setRequestSucceedListener { type, result ->
            when (type) {

                1 -> {

                    // The result is cast to a task list before it is serialized. The same JSON is
                    // what initAll parses on the next launch.
                    MMKV.defaultMMKV().encode("task_list1", GsonUtils.toJson(result as MutableList<TaskApi.Bean>))


                    adapter1?.setNewInstance(result)
                    // Stops the shared refresh indicator when this list arrives.
                    findViewById<SmartRefreshLayout>(com.galnera.application.R.id.srl)?.finishRefresh()
                    findViewById<SmartRefreshLayout>(com.galnera.application.R.id.srl)?.finishLoadMore()
                }
                2 -> {


                    MMKV.defaultMMKV().encode("task_list2", GsonUtils.toJson(result as MutableList<TaskApi.Bean>))


                    adapter2?.setNewInstance(result)
                    findViewById<SmartRefreshLayout>(com.galnera.application.R.id.srl)?.finishRefresh()
                    findViewById<SmartRefreshLayout>(com.galnera.application.R.id.srl)?.finishLoadMore()

                }
                // Re-requests both lists, so their contents come back through branches 1 and 2.
                7 -> {
                    viewModel.requestList(1)
                    viewModel.requestList(2)
                }
            }
        }


        viewModel.getQianDaoData().observe(this) {
            val data = it
            // A null sign_times counts as 0, so the counter shows 0 and no day cell is checked.
            val sign_times = data?.sign_times ?: 0
            findViewById<TextView>(com.galnera.application.R.id.tv_sign_day).text = "$sign_times"

            // is_sign == 1 shows the confirmed button and hides the active one; any other value
            // does the reverse.
            if (data!!.is_sign == 1) {
                findViewById<SleTextButton>(com.galnera.application.R.id.btn_qian_dao_ok).setVisibility(View.VISIBLE)
                findViewById<SleTextButton>(com.galnera.application.R.id.btn_qian_dao).setVisibility(View.GONE)
            } else {
                findViewById<SleTextButton>(com.galnera.application.R.id.btn_qian_dao_ok).setVisibility(View.GONE)
                findViewById<SleTextButton>(com.galnera.application.R.id.btn_qian_dao).setVisibility(View.VISIBLE)
            }


            // Day n is checked when sign_times > n - 1. For example, sign_times = 3 checks days 1
            // to 3, leaves days 4 to 7 unchecked, and gives every cell next_day "4".
            val list = arrayListOf<QianDaoConfigApi.Bean.ListDTO>()
            val bean1 = QianDaoConfigApi.Bean.ListDTO()
            bean1.title = "第1天"
            bean1.isChecked = sign_times > 0
            // Every cell gets the same next_day, sign_times + 1, whatever its own position.
            bean1.next_day = "${sign_times + 1}"
            list.add(bean1)
            val bean2 = QianDaoConfigApi.Bean.ListDTO()
            bean2.title = "第2天"
            bean2.isChecked = sign_times > 1
            bean2.next_day = "${sign_times + 1}"
            list.add(bean2)
            val bean3 = QianDaoConfigApi.Bean.ListDTO()
            bean3.title = "第3天"
            bean3.isChecked = sign_times > 2
            bean3.next_day = "${sign_times + 1}"
            list.add(bean3)
            val bean4 = QianDaoConfigApi.Bean.ListDTO()
            bean4.title = "第4天"
            bean4.isChecked = sign_times > 3
            bean4.next_day = "${sign_times + 1}"
            list.add(bean4)
            val bean5 = QianDaoConfigApi.Bean.ListDTO()
            bean5.title = "第5天"
            bean5.isChecked = sign_times > 4
            bean5.next_day = "${sign_times + 1}"
            list.add(bean5)
            val bean6 = QianDaoConfigApi.Bean.ListDTO()
            bean6.title = "第6天"
            bean6.isChecked = sign_times > 5
            bean6.next_day = "${sign_times + 1}"
            list.add(bean6)
            val bean7 = QianDaoConfigApi.Bean.ListDTO()
            bean7.title = "第7天"
            bean7.isChecked = sign_times > 6
            bean7.next_day = "${sign_times + 1}"
            list.add(bean7)
            // Caching the built strip lets initAll show it at once on the next visit, before any
            // fresh data arrives.
            MMKV.defaultMMKV().encode("task_list", GsonUtils.toJson(list))


            adapterQ?.setNewInstance(list)
        }

    }

    /**
     * Opens DialogQianDao with "type" = 2 in its arguments.
     */
    private fun showQianDaoDialog() {
        val bundle = Bundle()

        bundle.putSerializable("type", 2)

        // A result of type 1 shows the coin dialog and re-fetches sign-in data; the observer then
        // flips the buttons and rebuilds the strip. Other result types are ignored.
        DialogQianDao.newInstance(bundle)?.setRequestResultListener { type, result ->
            if (type == 1) {
                //签到成功弹窗
                showQianDaoOKDialog("" + result)
                viewModel.requestQianDaoData()
            }
        }?.show(supportFragmentManager, "DialogQianDao")
    }

    /**
     * Shows the reward amount as "x" followed by the coins string. The close icon and the more
     * button both only dismiss the dialog.
     */
    private fun showQianDaoOKDialog(coins: String) {
        CustomDialog.build()
                .setMaskColor(Color.parseColor("#45000000"))
                .setCustomView(object : OnBindView<CustomDialog>(com.galnera.application.R.layout.dialog_dialy_qian_dao_ok) {
                    override fun onBind(dialog: CustomDialog?, v: View?) {
                        // All views are looked up on the nullable inflated view, so a missing id
                        // skips its text or click setup instead of failing.
                        val iv_close = v?.findViewById<ImageView>(R.id.iv_close)
                        val tv_more = v?.findViewById<SleTextButton>(R.id.tv_more)
                        val tv_number = v?.findViewById<TextView>(R.id.tv_number)
                        tv_number?.text = "x$coins"
                        iv_close?.setOnClickListener {
                            dialog?.dismiss()
                        }
                        tv_more?.setOnClickListener {
                            dialog?.dismiss()
                        }
                    }
                }).show()
    }
}
