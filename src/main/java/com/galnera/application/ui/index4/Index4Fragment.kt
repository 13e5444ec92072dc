/*
 * Shows the signed-in user's profile page: a header with avatar, counts, level badges,
 * verification icons and VIP state, plus a menu list whose entries depend on gender. Each onResume
 * asks the view model to fetch the user data and the customer-service list. The data observer set
 * up in processLogic repaints the header and rebuilds the menu through initMenu on every emission.
 * Menu clicks are matched by title string and open an activity, a chat with a randomly chosen
 * service agent, a calling service, or the invite-code dialog built once in initAll. An MMKV flag
 * decides whether WeChat rows appear, both in the header and in the women's menu.
 */
package com.galnera.application.ui.index4

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.freddy.silhouette.widget.button.SleTextButton
import com.freddy.silhouette.widget.layout.SleLinearLayout
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.galnera.application.MyApplication
import com.galnera.application.R
import com.galnera.application.ui.index0.viewme.ViewMeActivity
import com.galnera.application.ui.index4.authenticationcenter.AuthenticationCenterActivity
import com.galnera.application.ui.index4.dailydata.DailyDataActivity
import com.galnera.application.ui.index4.invite.InviteActivity2
import com.galnera.application.ui.index4.like.LikeMeActivity
import com.galnera.application.ui.index4.like.MyLikeActivity
import com.galnera.application.ui.index4.mydynamic.MyDynamicActivity
import com.galnera.application.ui.index4.mymoney.MyMoneyActivity
import com.galnera.application.ui.index4.personalcenter.PersonalCenterActivity
import com.galnera.application.ui.index4.personalcenter.edit.EditInfoActivity
import com.galnera.application.ui.index4.personalcenter.edit.api.InviteCodeApi
import com.galnera.application.ui.index4.personalcenter.edit.wxinfo.WxInfoActivity
import com.galnera.application.ui.index4.personalcenter.shouhu.ShouHuActivity2
import com.galnera.application.ui.index4.setting.SettingActivity
import com.galnera.application.ui.index4.setting.zhuanqian.ZhuanQianActivity
import com.galnera.application.ui.index4.task.TaskActivity
import com.galnera.application.ui.index4.vip.VipActivity
import com.galnera.application.ui.index4.wallet.WalletActivity
import com.galnera.application.ui.index4.zh.ZhSettingActivity
import com.galnera.application.ui.main.UserBean
import com.galnera.mylibrary.base.BaseFragment
import com.galnera.mylibrary.utils.ImageLoader
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.PopNotification
import com.kongzue.dialogx.interfaces.OnBindView
import com.makeramen.roundedimageview.RoundedImageView
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tim.demo.utils.TUIUtils
import com.tencent.qcloud.tuicore.TUICore
import java.util.HashMap
import java.util.Random
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.startActivityForResult

class Index4Fragment : BaseFragment() {

    /**
     * Null until the first user data arrives, then replaced with a fresh instance on every
     * initMenu call, so the click listener always belongs to the adapter currently attached to the
     * RecyclerView.
     */
    private var adapter: MineAdapter? = null

    private var type = 1

    override fun getLayoutRes(): Int {
        return R.layout.fragment_index4
    }

    private val viewModel: Index4ViewModel by viewModels()

    override fun initAll() {
        // Pushes the top bar content down by the status bar height plus 4 pixels.
        requireView().findViewById<LinearLayout>(R.id.ll_topbar).setPadding(0, BarUtils.getStatusBarHeight() + 4, 0, 0)
        type = arguments?.getInt("type") ?: 1
        initICDialog()
    }

    /**
     * These header listeners do not depend on loaded data, so they work before the first request
     * finishes; both the VIP card and the VIP button open the same screen.
     */
    override fun setListener() {
        //个人中心
        requireView().findViewById<LinearLayout>(R.id.ll_personal_center).setOnClickListener {
            // Passes an empty string for chatId rather than leaving the extra out.
            startActivity<PersonalCenterActivity>("chatId" to "")
        }
        //编辑资料
        requireView().findViewById<TextView>(R.id.tv_edit_info).setOnClickListener {
            startActivity<EditInfoActivity>("id" to "")
        }
        //关注
        requireView().findViewById<LinearLayout>(R.id.ll_focus).setOnClickListener {
            startActivity<MyLikeActivity>()
        }
        //粉丝
        requireView().findViewById<LinearLayout>(R.id.ll_fans).setOnClickListener {
            startActivity<LikeMeActivity>()
        }
        //浏览
        requireView().findViewById<LinearLayout>(R.id.ll_view_me).setOnClickListener {
            startActivity<ViewMeActivity>()
        }
        requireView().findViewById<SleLinearLayout>(R.id.ll_vip).setOnClickListener {
            startActivity<VipActivity>()
        }
        requireView().findViewById<SleTextButton>(R.id.btn_vip).setOnClickListener {
            startActivity<VipActivity>()
        }
        requireView().findViewById<TextView>(R.id.ll_daily_task).setOnClickListener {
            startActivity<TaskActivity>()
        }
        requireView().findViewById<TextView>(R.id.ll_my_dynamic).setOnClickListener {
            startActivity<MyDynamicActivity>()
        }
        requireView().findViewById<TextView>(R.id.ll_withdrawal).setOnClickListener {
            startActivity<WalletActivity>()
        }
        requireView().findViewById<TextView>(R.id.ll_my_money).setOnClickListener {
            startActivity<MyMoneyActivity>()
        }
    }

    override fun processLogic() {
        // Fills the nickname from the locally stored user at once so the header is not blank while
        // the request runs; the observer overwrites it with fresh data.
        requireView().findViewById<TextView>(R.id.tv_nickname).text=MyApplication.getInstance().storedUser.nickname


        viewModel.keFuList.observe(this) {

        }

        //监听viewModel数据变化，刷新页面
        viewModel.data.observe(this) {
            // Rebuilding the menu on every emission means a changed gender or WeChat flag shows up
            // after the next resume without extra code.
            initMenu(it)
            ImageLoader.loadHead(mContext, requireView().findViewById<RoundedImageView>(R.id.riv), it.avatar)

            requireView().findViewById<TextView>(R.id.tv_nickname).text=it.nickname
            requireView().findViewById<TextView>(R.id.tv_id).text = "ID：" + it.username
            requireView().findViewById<TextView>(R.id.tv_follows).text = it.follow_num.toString()
            requireView().findViewById<TextView>(R.id.tv_fans).text = it.fans_num.toString()
            requireView().findViewById<TextView>(R.id.tv_view_me).text = it.visit_num.toString()
            // A null or empty level falls back to "Lv.0", so null gives "财富Lv.0" and "Lv.3" gives
            // "财富Lv.3"; the charm line follows the same rule.
            requireView().findViewById<TextView>(R.id.tv_cai_fu).text = "财富" + (it.wealth_level ?: "").ifEmpty { "Lv.0" }
            requireView().findViewById<TextView>(R.id.tv_mei_li).text = "魅力" + (it.charm_level ?: "").ifEmpty { "Lv.0" }
            // Only gender 1 shows the wealth badge; every other value, including 0, shows the
            // charm badge instead, matching the split initMenu uses to choose a menu.
            if (it.gender == 1) {
                requireView().findViewById<SleLinearLayout>(R.id.ll_cai_fu).visibility = View.VISIBLE
                requireView().findViewById<SleLinearLayout>(R.id.ll_mei_li).visibility = View.GONE
            } else {
                requireView().findViewById<SleLinearLayout>(R.id.ll_cai_fu).visibility = View.GONE
                requireView().findViewById<SleLinearLayout>(R.id.ll_mei_li).visibility = View.VISIBLE
            }

            if (it.info_completion == 1) {

            } else {

            }
            // A status of exactly 1 gets the filled icon, and any other value (0, 2 and so on)
            // gets the variant whose name ends in 0; the real-person icon below follows the same
            // rule.
            if (it.idcard_status == 1) {
                requireView().findViewById<ImageView>(R.id.iv_real_name).setImageResource(R.mipmap.my_man_shi)
            } else {
                requireView().findViewById<ImageView>(R.id.iv_real_name).setImageResource(R.mipmap.my_man_shi0)
            }
            if (it.real_status == 1) {
                requireView().findViewById<ImageView>(R.id.iv_real_person).setImageResource(R.mipmap.my_man_zhen)
            } else {
                requireView().findViewById<ImageView>(R.id.iv_real_person).setImageResource(R.mipmap.my_man_zhen0)
            }

            // VIP state toggles the crown icon and changes the button label, while the button's
            // click target stays VipActivity either way.
            if (it.is_vip == 1) {
                requireView().findViewById<ImageView>(R.id.iv_vip).visibility = View.VISIBLE
                requireView().findViewById<SleTextButton>(R.id.btn_vip).text = "查看特权"
            } else {
                requireView().findViewById<ImageView>(R.id.iv_vip).visibility = View.GONE
                requireView().findViewById<SleTextButton>(R.id.btn_vip).text = "立即开通"
            }


            // Read fresh from MMKV on every emission, defaulting to false; when false, neither
            // WeChat row is touched and both keep whatever visibility the layout gives them.
            val show_unlock_wx_status = MMKV.defaultMMKV().decodeBool("bool_show_unlock_wx_status", false);
            if(show_unlock_wx_status) {
                if (viewModel.data.value?.gender == 1) {
                    requireView().findViewById<SleLinearLayout>(R.id.ll_wx_upload_s).visibility = View.GONE
                    requireView().findViewById<SleLinearLayout>(R.id.ll_wx_upload_n).visibility = View.GONE
                } else {
                    // With WeChat opened (1) the ll_wx_upload_s row shows, otherwise the
                    // ll_wx_upload_n row shows, so exactly one of the two is visible for non-1
                    // genders.
                    if (it.is_open_wx == 1) {

                        requireView().findViewById<SleLinearLayout>(R.id.ll_wx_upload_s).visibility = View.VISIBLE
                        requireView().findViewById<SleLinearLayout>(R.id.ll_wx_upload_n).visibility = View.GONE
                    } else {

                        requireView().findViewById<SleLinearLayout>(R.id.ll_wx_upload_s).visibility = View.GONE
                        requireView().findViewById<SleLinearLayout>(R.id.ll_wx_upload_n).visibility = View.VISIBLE
                    }
                }
            }
        }

    }

    /**
     * Refetching on every resume makes the page pick up changes made in the screens it opens; the
     * two requests are fired back to back with no ordering between their results.
     */
    override fun onResume() {
        super.onResume()
        viewModel.requestData()
        viewModel.requestKeFuList()
    }

    /**
     * Builds a new adapter that shows a loading empty view until the gender-specific list replaces
     * its contents, then installs a click listener that dispatches on the item's title; a title
     * with no matching branch does nothing, so titles here and in the two menu builders must match
     * exactly.
     */
    private fun initMenu(user: UserBean) {
        adapter = MineAdapter(arrayListOf())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter?.setEmptyView(R.layout.layout_empty_loading)

        if (user.gender == 1) {
            initMenuMan(user)
        } else {
            initMenuWomen(user)
        }

        adapter?.setOnItemClickListener { _, _, position ->
            val mineBean = adapter?.getItem(position)
            when (mineBean?.title) {
                "设置" -> {
                    startActivity<SettingActivity>()
                }

                "填邀请码" -> {
                    showInviteCodeDialog()
                }

                "客服中心" -> {

                    // The list is read from the LiveData's current value at click time; a null or
                    // empty list shows the "no agent online" toast instead.
                    if (!viewModel.keFuList.value.isNullOrEmpty() && viewModel.keFuList.value!!.size > 0) {
                        // nextInt(size) returns an index from 0 to size-1, so with 3 agents one of
                        // indexes 0, 1 or 2 is picked with equal chance on each click.
                        var keFu = viewModel.keFuList.value!!.get(Random().nextInt(viewModel.keFuList.value!!.size))
                        // A null agent id becomes "0" and a null nickname an empty string before
                        // the one-to-one chat is started.
                        TUIUtils.startChat("" + (keFu?.id ?: 0), keFu?.nickname ?: "", V2TIMConversation.V2TIM_C2C)

                    } else {
                        ToastUtils.showShort("暂无在线客服")
                    }
                }

                "微信认证" -> {
                    // Started for a result with request code 1234.
                    startActivityForResult<WxInfoActivity>(1234)
                }

                "招呼设置" -> {
                    startActivity<ZhSettingActivity>()
                }

                "我的守护" -> {
                    // Passes the locally stored user's id under the "id" key.
                    startActivity<ShouHuActivity2>("id" to MyApplication.getInstance().storedUser.id)
                }

                "我的认证" -> {
                    startActivity<AuthenticationCenterActivity>()
                }

                "收费设置" -> {
                    startActivity<ZhuanQianActivity>()
                }

                "每日收益" -> {
                    startActivity<DailyDataActivity>()
                }

                "美颜设置" -> {
                    // Calls the TUICore "TUICallingService" service's "call" method with a video
                    // type and a user ID array holding only "beauty".
                    val map = HashMap<String, Any>()
                    map.put("userIDs", arrayOf("beauty"))
                    map.put("type", "video")
                    TUICore.callService("TUICallingService", "call", map)
                }

                "邀请有奖" -> {
                    startActivity<InviteActivity2>()
                }

            }
        }
    }

    /**
     * The men's menu is a fixed list of six entries, without the invite-code, greeting, pricing,
     * daily-income or WeChat entries of the women's menu.
     */
    private fun initMenuMan(user: UserBean) {
        var list = ArrayList<MineBean>()
        list.add(MineBean().load("我的守护", R.mipmap.my_jin_pic1).also { it.content = "守护爱的人" })
        list.add(MineBean().load("美颜设置", R.mipmap.my_jin_pic4))
        list.add(MineBean().load("我的认证", R.mipmap.my_jin_pic6))
        list.add(MineBean().load("邀请有奖", R.mipmap.my_jin_pic7))
        list.add(MineBean().load("客服中心", R.mipmap.my_jin_pic9))
        list.add(MineBean().load("设置", R.mipmap.my_jin_pic10))
        adapter?.setNewInstance(list)
    }

    /**
     * The women's menu has ten entries, or eleven when the MMKV flag is true, in which case the
     * WeChat entry sits right after the pricing entry.
     */
    private fun initMenuWomen(user: UserBean) {
        var list = ArrayList<MineBean>()
        list.add(MineBean().load("我的守护", R.mipmap.my_jin_pic1).also { it.content = "守护爱的人" })
        list.add(MineBean().load("招呼设置", R.mipmap.my_jin_pic2))
        list.add(MineBean().load("收费设置", R.mipmap.my_jin_pic3))
        val show_unlock_wx_status = MMKV.defaultMMKV().decodeBool("bool_show_unlock_wx_status", false);
        if (show_unlock_wx_status) {
            list.add(MineBean().load("微信认证", R.mipmap.ic_mine_wx))
        }
        list.add(MineBean().load("美颜设置", R.mipmap.my_jin_pic4))
        list.add(MineBean().load("每日收益", R.mipmap.my_jin_pic5))
        list.add(MineBean().load("我的认证", R.mipmap.my_jin_pic6))
        list.add(MineBean().load("邀请有奖", R.mipmap.my_jin_pic7))
        list.add(MineBean().load("填邀请码", R.mipmap.my_jin_pic8))
        list.add(MineBean().load("客服中心", R.mipmap.my_jin_pic9))
        list.add(MineBean().load("设置", R.mipmap.my_jin_pic10))
        adapter?.setNewInstance(list)
    }

    /**
     * Built once in initAll and reused for every show, so the typed code and its views survive
     * between openings of the dialog.
     */
    private var inviteCodeDialog: CustomDialog? = null

    // 初始化填写邀请码dialog
    private fun initICDialog() {
        // The mask colour is ARGB, giving a black overlay with alpha 0x45, about 27 percent
        // opacity.
        inviteCodeDialog = CustomDialog.build()
                .setMaskColor(Color.parseColor("#45000000"))
                .setCustomView(object : OnBindView<CustomDialog>(R.layout.dialog_invite_code) {
                    // Runs when the dialog binds its layout; both buttons capture the same edit
                    // text found here.
                    override fun onBind(dialog: CustomDialog?, v: View?) {
                        val et_invite_code = v?.findViewById<EditText>(R.id.et_invite_code)

                        v?.findViewById<TextView>(com.chatapp.yinyuan.R.id.tv_ok)?.setOnClickListener {
                            // An empty code only shows a notification and sends nothing.
                            if (et_invite_code?.text.toString().isEmpty()) {
                                PopNotification.show("请输入邀请码")
                            } else {
                                // The request is tied to this fragment through
                                // EasyHttp.post(this); on success the result body is not
                                // inspected, the keyboard is hidden and the dialog closes, while a
                                // failure only toasts the error message and leaves the dialog open
                                // for another try.
                                EasyHttp.post(this@Index4Fragment)
                                        .api(InviteCodeApi().setParameters(et_invite_code?.text.toString()))
                                        .request(object : OnHttpListener<Any> {
                                            override fun onSucceed(result: Any?) {
                                                if (et_invite_code != null) KeyboardUtils.hideSoftInput(activity)
                                                dialog?.dismiss()
                                            }

                                            override fun onFail(e: Exception?) {
                                                ToastUtils.showShort(e?.message)
                                            }
                                        })
                            }
                        }

                        // Closing hides the keyboard and dismisses without sending anything.
                        v?.findViewById<ImageView>(com.chatapp.yinyuan.R.id.iv_close)?.setOnClickListener {
                            if (et_invite_code != null) KeyboardUtils.hideSoftInput(activity)
                            dialog?.dismiss()
                        }
                    }
                })
    }

    /**
     * Uses a safe call, so nothing happens if initAll has not yet built the dialog.
     */
    private fun showInviteCodeDialog() {
        inviteCodeDialog?.show()
    }

    companion object {

        /**
         * Stores the given bundle as the fragment's arguments; initAll reads the "type" key from
         * it, and if no bundle was given the type stays 1.
         */
        fun newInstance(args: Bundle?): Index4Fragment {
            val fragment = Index4Fragment()
            fragment.arguments = args
            return fragment
        }
    }
}
