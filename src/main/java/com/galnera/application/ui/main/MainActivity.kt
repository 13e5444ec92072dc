/*
 * Hosts the main screen after login. It has five bottom tabs: four swap fragments inside
 * R.id.container, and the middle one opens PublishActivity. Tab fragments are created on first
 * selection and afterwards only hidden or shown, so each keeps its state. An IM listener is
 * registered in processLogic and removed in onDestroy. Each incoming message raises
 * unreadMessageCount, whose setter updates the badge, and shows a pop-up. The check-in dialog
 * appears once per day, and its result code picks the follow-up dialog or screen.
 */
package com.galnera.application.ui.main

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.galnera.application.MyApplication
import com.galnera.application.R
import com.galnera.application.ui.index0.Index0Fragment
import com.galnera.application.ui.index0.dialog.DialogFreeDs
import com.galnera.application.ui.index0.dialog.zhaohu.DialogHomeZhaoHuNv
import com.galnera.application.ui.index1.Index1Fragment
import com.galnera.application.ui.index3.Index3Fragment
import com.galnera.application.ui.index4.Index4Fragment
import com.galnera.application.ui.index4.task.TaskActivity
import com.galnera.application.ui.index4.task.dialog.DialogQianDao
import com.galnera.mylibrary.base.BaseActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.PopNotification
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.mmkv.MMKV

/**
 * 登录后的主界面：底部五个标签（首页、动态、发布、消息、我的），新消息弹窗与未读数，每日签到
 */
class MainActivity : BaseActivity() {

    /** 未读消息数，显示在“消息”标签上 */
    var unreadMessageCount: Int = 0
        set(value) {
            // Example: 150 shows "99+" and 0 hides the badge. The lookup is null-safe, so a
            // missing badge view just leaves the stored value.
            field = value
            findViewById<TextView>(R.id.tv_unread_number)?.apply {
                text = if (value > 99) "99+" else value.toString()
                visibility = if (value > 0) View.VISIBLE else View.GONE
            }
        }

    /**
     * Indexed by tab number. Index 2 is skipped when colouring, because it opens a screen instead
     * of a fragment.
     */
    private val tabIds = intArrayOf(R.id.tab0, R.id.tab1, com.chatapp.yinyuan.R.id.tab2, R.id.tab3, R.id.tab4)
    /**
     * -1 means no tab is selected yet, so the first selectTab(0) is not rejected as a repeat.
     */
    private var currentTab = -1
    /**
     * The time of the last back press that only showed the hint. Starting at 0 makes the first
     * press always show it.
     */
    private var lastBackTime = 0L

    /**
     * Kept in a field so the same instance can be removed in onDestroy. Null messages are ignored.
     */
    private val messageListener = object : V2TIMAdvancedMsgListener() {
        override fun onRecvNewMessage(msg: V2TIMMessage?) {
            showNewMessage(msg ?: return)
        }
    }

    override fun getLayoutRes(): Int = R.layout.activity_main

    override fun initAll() {
        selectTab(0)
    }

    override fun setListener() {
        findViewById<TextView>(R.id.tab0).setOnClickListener { selectTab(0) }
        findViewById<TextView>(R.id.tab1).setOnClickListener { selectTab(1) }
        findViewById<TextView>(R.id.tab3).setOnClickListener { selectTab(3) }
        findViewById<TextView>(R.id.tab4).setOnClickListener { selectTab(4) }
        // Publishing is a separate activity, so this tab never becomes currentTab.
        findViewById<TextView>(com.chatapp.yinyuan.R.id.tab2).setOnClickListener { startActivity(Intent(this, com.galnera.application.ui.index2.publish.PublishActivity::class.java)) }
    }

    override fun processLogic() {
        // Paired with the removal in onDestroy, so messages are handled only while this activity
        // exists.
        V2TIMManager.getMessageManager().addAdvancedMsgListener(messageListener)
        showQianDao()
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy, so the SDK stops calling into this activity.
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(messageListener)
        super.onDestroy()
    }

    private fun selectTab(index: Int) {
        // Reselecting the current tab does nothing.
        if (index == currentTab) return
        val transaction = supportFragmentManager.beginTransaction()
        // Hides every fragment whose tag starts with main_tab, which includes tabs restored by the
        // fragment manager as well as ones added here.
        supportFragmentManager.fragments.filter { it.tag?.startsWith("main_tab") == true }.forEach { transaction.hide(it) }
        val tag = "main_tab$index"
        val fragment = supportFragmentManager.findFragmentByTag(tag)
        // The first visit creates the fragment under its tag. Later visits find it by that tag and
        // only show it.
        if (fragment == null) {
            transaction.add(R.id.container, createTab(index), tag)
        } else {
            transaction.show(fragment)
        }
        // Lets a tab switch go through even after state has been saved. That transaction is then
        // not kept if the activity is restored.
        transaction.commitAllowingStateLoss()
        currentTab = index
        tabIds.forEachIndexed { i, id ->
            if (i != 2) {
                // The selected tab is coloured pink and the others grey.
                findViewById<TextView>(id).setTextColor(Color.parseColor(if (i == index) "#FF5A8C" else "#999999"))
            }
        }
    }

    /**
     * Any index other than 1, 3 or 4 falls back to the home fragment, including 0.
     */
    private fun createTab(index: Int): Fragment = when (index) {
        1 -> Index1Fragment.newInstance(null)
        3 -> Index3Fragment.newInstance(null)
        4 -> Index4Fragment.newInstance(null)
        else -> Index0Fragment.newInstance(null)
    }

    override fun onBackPressed() {
        // Two presses within 2000 ms exit. Presses at t=0 and t=1500 close the screen, while t=0
        // and t=2500 only show the hint again.
        if (System.currentTimeMillis() - lastBackTime > 2000) {
            lastBackTime = System.currentTimeMillis()
            ToastUtils.showShort(R.string.main_press_2_back)
        } else {
            super.onBackPressed()
        }
    }

    /** 应用在前台时收到的消息：未读数加一，顶部弹出发送者与内容，点开即进入聊天 */
    private fun showNewMessage(message: V2TIMMessage) {
        // Goes through the setter, so the badge updates at once.
        unreadMessageCount++
        val title = message.nickName?.ifEmpty { null } ?: message.sender ?: ""
        // Text messages show their own text, or a fallback string if it is null. Other known
        // element types map to fixed strings, and unknown ones get a generic notice.
        val text = when (message.elemType) {
            V2TIMMessage.V2TIM_ELEM_TYPE_TEXT -> message.textElem?.text ?: getString(R.string.main_new_message_txt)
            V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE -> getString(R.string.main_new_message_image)
            V2TIMMessage.V2TIM_ELEM_TYPE_SOUND -> getString(R.string.main_new_message_voice)
            V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO -> getString(R.string.main_new_message_video)
            V2TIMMessage.V2TIM_ELEM_TYPE_FILE -> getString(R.string.main_new_message_file)
            V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION -> getString(R.string.main_new_message_location)
            V2TIMMessage.V2TIM_ELEM_TYPE_FACE -> getString(R.string.main_new_message_face)
            else -> getString(R.string.main_new_message_notify)
        }
        // The binder gets the title and preview text computed here, plus the message itself.
        PopNotification.build().setCustomView(MessagePopNotificationBinder(this, message, title, text)).show()
    }

    /** 每日签到：当天第一次进入主界面时弹出 */
    private fun showQianDao() {
        // A yyyy-MM-dd string, compared as text against the stored value.
        val today = TimeUtils.getNowString(TimeUtils.getSafeDateFormat("yyyy-MM-dd"))
        // The date is stored before the dialog opens, so a dismissal or failure still counts as
        // shown for that day.
        if (MMKV.defaultMMKV().decodeString("qian_dao_show_date", "") == today) return
        MMKV.defaultMMKV().encode("qian_dao_show_date", today)
        DialogQianDao.newInstance(null)
            .setRequestResultListener { code, data ->
                when (code) {
                    // Code 1 carries the coins won, which SignInListener reports as gold, shown as
                    // text in the success dialog.
                    1 -> CustomDialog.show(QianDaoOkDialogBinder(data.toString(), this))
                    // Code 2 shows the greeting dialog and also opens the task screen. Any other
                    // code shows only the dialog.
                    2 -> {
                        showDaShanDialog()
                        startActivity(Intent(this, TaskActivity::class.java))
                    }
                    else -> showDaShanDialog()
                }
            }
            .show(supportFragmentManager, "DialogQianDao")
    }

    /** 一键搭讪（男）/ 一键打招呼（女）；打过招呼的用户在各列表里换成私信 */
    fun showDaShanDialog() {
        // Shared by both dialogs. On code 1, each returned user id is posted on
        // refresh_user_is_chat. Any other code does nothing.
        val done = { code: Int, ids: MutableList<String> ->
            if (code == 1) {
                ids.forEach { LiveEventBus.get("refresh_user_is_chat", String::class.java).post(it) }
            }
        }
        // gender 1 gets DialogFreeDs. Any other value gets DialogHomeZhaoHuNv.
        if (MyApplication.getInstance().storedUser.gender == 1) {
            DialogFreeDs(this, this, done).show()
        } else {
            DialogHomeZhaoHuNv(this, this, done).show()
        }
    }
}
