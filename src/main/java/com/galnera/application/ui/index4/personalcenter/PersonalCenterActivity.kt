/*
 * Shows a user profile and the actions on it: initAll sets up the top bar and two three-column
 * grids, setListener wires the buttons, and processLogic attaches an observer to the view model's
 * userBean. Each onResume calls getUserInfo. It decides from chatId and the stored user whether
 * the page is the viewer's own, switches the matching controls and asks the view model for the
 * right profile. Every userBean update rebinds all views, rebuilds the data grid, the banner and
 * the voice player, and may close the page. Request results with codes 1 and 66 trigger a fresh
 * fetch, and 66 also plays an SVGA animation from the returned string. One MediaPlayer and one
 * CountDownTimer are shared across updates; onPause stops them and onDestroy releases them.
 */
package com.galnera.application.ui.index4.personalcenter

import android.graphics.Color
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.draggable.library.extension.ImageViewerHelper
import com.freddy.silhouette.widget.button.SleTextButton
import com.freddy.silhouette.widget.layout.SleLinearLayout
import com.galnera.application.MyApplication
import com.galnera.application.R
import com.galnera.application.ui.index0.match.startCall
import com.galnera.application.ui.index4.MineBean
import com.galnera.application.ui.index4.mydynamic.MyDynamicActivity
import com.galnera.application.ui.index4.mydynamic.UserDynamicActivity
import com.galnera.application.ui.index4.mymoney.MyMoneyActivity
import com.galnera.application.ui.index4.personalcenter.dialog.DialogMoreAction
import com.galnera.application.ui.index4.personalcenter.edit.EditInfoActivity
import com.galnera.application.ui.index4.personalcenter.edit.wxinfo.DialogUnlockWechat
import com.galnera.application.ui.index4.personalcenter.edit.wxinfo.WxInfoActivity
import com.galnera.application.ui.index4.personalcenter.shouhu.ShouHuActivity2
import com.galnera.application.ui.main.UserBean
import com.galnera.mylibrary.base.BaseActivity
import com.galnera.mylibrary.base.BaseDialogFragment
import com.galnera.mylibrary.demo.banner.ImageAdapter
import com.galnera.mylibrary.utils.ImageLoader
import com.galnera.mylibrary.utils.MyUtils
import com.galnera.mylibrary.widget.dialog.DialogCommon
import com.galnera.mylibrary.widget.dialog.DialogCommonBean
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.utils.DensityUtil
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tim.demo.utils.TUIUtils
import com.tencent.qcloud.tuikit.tuichat.dialog.DialogNoMoney
import com.tencent.qcloud.tuikit.tuichat.dialog.DialogStartCall
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import java.net.URL
import kotlinx.android.synthetic.main.activity_personal_center.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource

/**
 * This is the profile page for the viewer (empty or own chatId) or for another user. Data arrives
 * through viewModel.userBean, and the views are rebound on each update.
 */
class PersonalCenterActivity : BaseActivity() {

    private val viewModel: PersonalCenterViewModel by viewModels()
    /**
     * Backs the three-column grid of label/value rows that loadBaseData fills on each profile
     * update.
     */
    private var personDataAdapter: PersonDataAdapter? = null
    /**
     * Backs the grid of dynamic thumbnails; tapping any item forwards to ll_dynamic.
     */
    private var adapter: PersonDynamicAdapter? = null
    /**
     * Target user id from the intent, or empty for the viewer's own page; getUserInfo and nearly
     * every click handler read it.
     */
    var chatId = ""
    override fun getLayoutRes() = R.layout.activity_personal_center

    override fun initAll() {
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)

        // The status bar is made transparent above, so the top bar is padded by the status bar
        // height plus 4 px to keep its content below it.
        findViewById<LinearLayout>(R.id.ll_topbar).setPadding(0, BarUtils.getStatusBarHeight() + 4, 0, 0)
        chatId = intent?.getStringExtra("chatId") ?: ""

        personDataAdapter = PersonDataAdapter(arrayListOf())

        recyclerView.layoutManager = GridLayoutManager(mContext, 3)
        recyclerView.adapter = personDataAdapter
        // Until the first setList call, the grid shows the loading layout as its empty view.
        personDataAdapter?.setEmptyView(R.layout.layout_empty_loading)

        adapter = PersonDynamicAdapter(arrayListOf())
        recyclerDynamic.layoutManager = GridLayoutManager(mContext, 3)
        // 8 dp gaps between the three columns, with includeEdge false, so no gap is added at the
        // outer edges of the grid.
        recyclerDynamic.addItemDecoration(
            GridSpacingItemDecoration(
                3,
                DensityUtil.dip2px(mContext, 8f),
                false
            )
        )
        recyclerDynamic.adapter = adapter
        adapter?.setEmptyView(R.layout.layout_empty_loading)

        // If userBean has no value yet, gender is null, which is not 1, so the row starts
        // visible whenever the flag is on. The observer later hides it for gender 1.
        if (MMKV.defaultMMKV().decodeBool("bool_show_unlock_wx_status", false)) {
            if (viewModel.userBean.value?.gender == 1) {
                ll_wx_unlock2.visibility = View.GONE
            } else {
                ll_wx_unlock2.visibility = View.VISIBLE
            }
        } else {
            ll_wx_unlock2.visibility = View.GONE
        }

    }

    /**
     * Runs on every onResume and after request codes 1 and 66, so it both fetches and re-applies
     * visibility. An empty chatId or one equal to the stored user's id gives the own-page layout.
     * Any other id gives the other-user layout, except ids starting with "vis".
     */
    private fun getUserInfo() {
        if (chatId.isEmpty()) {
            viewModel.getMyUserInfo()
            //我的
            btn_edit_info.visibility = View.VISIBLE
            ll_bottom_bar.visibility = View.GONE
            ll_other_user_top_right.visibility = View.GONE
            ll_heart2.visibility = View.GONE
            // INVISIBLE rather than GONE keeps the guard block's space in the layout on the own
            // page.
            ll_shou_hu.visibility = View.INVISIBLE
            tv_shou_hu_num.visibility = View.VISIBLE
            // This text also marks the page as the viewer's own, and the userBean observer reads
            // it for that. Keep "我的" in it.
            tv_dynamic_name.text = "我的动态"
        } else {
            // Reached only with a non-empty chatId; opening the viewer's own id from elsewhere
            // still shows the editable own page.
            if (MyApplication.getInstance().storedUser.id == chatId) {
                //我的
                viewModel.getMyUserInfo()
                btn_edit_info.visibility = View.VISIBLE
                ll_bottom_bar.visibility = View.GONE
                ll_other_user_top_right.visibility = View.GONE
                ll_heart2.visibility = View.GONE
                ll_shou_hu.visibility = View.INVISIBLE
                tv_shou_hu_num.visibility = View.VISIBLE
                tv_dynamic_name.text = "我的动态"
            } else {
                if (chatId.startsWith("vis")) {
                    //以 vis 开头的 id，直接关闭
                    finish()
                    // Returning here skips the request and the visibility changes, so the closing
                    // page never fetches or shows other-user controls.
                    return
                }
                //别人
                viewModel.getOtherUserInfo(chatId)
                btn_edit_info.visibility = View.GONE
                ll_bottom_bar.visibility = View.VISIBLE
                ll_other_user_top_right.visibility = View.VISIBLE
                ll_heart2.visibility = View.VISIBLE
                tv_shou_hu_num.visibility = View.GONE
                tv_dynamic_name.text = "Ta的动态"
            }
        }
    }

    override fun setListener() {
        // Routes the back arrow through the normal back handling instead of calling finish
        // directly.
        iv_left.setOnClickListener {
            onBackPressed()
        }

        ll_heart2.setOnClickListener {
            // is_follow comes from the last bound bean. If it is 1, follow is called with 2 only
            // after the user confirms; otherwise it is called with 1 right away. The new state
            // shows after the view model reports success and the page re-fetches.
            if (viewModel.userBean.value?.is_follow == 1) {
                DialogCommon(
                    mContext,
                    "确定要取消喜欢吗？",
                    "",
                    DialogCommonBean().apply {
                        btnTextL = "取消"
                        btnTextR = "确定"
                    }
                ) {
                    viewModel.follow(2, chatId, "", "")
                }.show()
            } else {
                MyApplication.getInstance().storedUser
                viewModel.follow(
                    1,
                    chatId,
                    "",
                    ""
                )
            }
        }

        iv_more.setOnClickListener {
            val bundle = Bundle()
            // The dialog reads "type" 1 and the target "user_id" from its arguments bundle.
            bundle.putSerializable("type", 1)
            bundle.putSerializable("user_id", chatId)
            DialogMoreAction.newInstance(bundle).setRequestResultListener(object :
                BaseDialogFragment.OnRequestSucceedListener {
                override fun result(type: Int, result: Any?) {

                }
            })?.show(supportFragmentManager, "DialogMoreAction")
        }

        iv_shou_hu_n.setOnClickListener {
            showShouHuDialog()
        }
        ll_shou_hu_y.setOnClickListener {
            // Opens the guard list for the profile shown, with type 0 and the page's chatId.
            startActivity<ShouHuActivity2>("type" to 0, "id" to chatId)
        }

        btn_edit_info.setOnClickListener {
            // Edit page for the viewer's own profile; the button is visible only on the own page.
            startActivity<EditInfoActivity>("id" to "")
        }
        ll_chat.setOnClickListener {
            // Falls back to an empty nickname when no profile has been bound yet.
            TUIUtils.startChat(chatId, viewModel.userBean.value?.nickname ?: "", 1)
        }

        ll_voice.setOnClickListener {
            val bundle = Bundle()
            bundle.putSerializable("type", 1)
            bundle.putSerializable("user_id", chatId)
            DialogStartCall.newInstance(bundle).setRequestResultListener(object :
                BaseDialogFragment.OnRequestSucceedListener {
                override fun result(type: Int, result: Any?) {
                    // Result type 1 from the call dialog places the call; 0 (balance too low) leads to the top-up prompt.
                    if (type == 1) {
                        startCall(chatId, "audio")
                    } else {
                        showNoMoneyDialog()
                    }
                }
            })?.show(supportFragmentManager, "DialogStartCall")
        }
        ll_video.setOnClickListener {
            //视频
            val bundle = Bundle()
            // Same contract as the voice button: "type" 2 asks for a video call, and result 1
            // starts it with "video".
            bundle.putSerializable("type", 2)
            bundle.putSerializable("user_id", chatId)
            DialogStartCall.newInstance(bundle).setRequestResultListener(object :
                BaseDialogFragment.OnRequestSucceedListener {
                override fun result(type: Int, result: Any?) {
                    if (type == 1) {
                        startCall(chatId, "video")
                    } else {
                        showNoMoneyDialog()
                    }
                }
            })?.show(supportFragmentManager, "DialogStartCall")
        }

        btn_hello.setOnClickListener {
            viewModel.giveHelloGift(chatId)
        }

        ll_dynamic.setOnClickListener {
            // Another user's id opens that user's dynamics; an empty id or the viewer's own id
            // opens the viewer's list.
            if (chatId.isNotEmpty() && !StringUtils.equals(
                    MyApplication.getInstance().storedUser.id,
                    chatId
                )
            ) {
                startActivity<UserDynamicActivity>("user_id" to chatId)
            } else {
                startActivity<MyDynamicActivity>()
            }
        }

        // Any thumbnail tap opens the full dynamics page through ll_dynamic's own rule, whatever
        // item was tapped.
        adapter?.setOnItemClickListener { _, _, position ->
            val bean = adapter?.getItem(position)

            ll_dynamic.performClick()

        }
        ll_wx_unlock2.setOnClickListener {
            // The own page goes to the WeChat info editor; on another user's page the unlock
            // dialog is shown instead.
            if (chatId.isEmpty() || MyApplication.getInstance().storedUser.id == chatId) {
                //我的
                startActivity<WxInfoActivity>()
            } else {
                //别人
                showUnlockDialog()
            }

        }

        // Both status rows share ll_wx_unlock2's own-or-other routing instead of repeating it.
        ll_wx_upload_s.setOnClickListener {
            ll_wx_unlock2.performClick()
        }
        ll_wx_upload_n.setOnClickListener {
            ll_wx_unlock2.performClick()
        }
    }

    /**
     * Asks the unlock dialog for type 1 and passes the viewed user's id as "user_id".
     */
    private fun showUnlockDialog() {
        val bundle = Bundle()
        bundle.putInt("type", 1)
        bundle.putString("user_id", chatId)
        DialogUnlockWechat.newInstance(bundle).setRequestResultListener(object :
            BaseDialogFragment.OnRequestSucceedListener {
            override fun result(type: Int, result: Any?) {

            }
        })?.show(supportFragmentManager, "DialogUnlockWechat")

    }

    /**
     * Countdown for the voice intro; loadPlayer replaces it on each preparation, and onPause and
     * onDestroy cancel it.
     */
    private var timer : CountDownTimer? = null
    override fun processLogic() {
        // The greeting button's label depends on the viewer's gender, not on the profile's.
        if (MyApplication.getInstance().storedUser.gender == 1) {
            btn_hello.text = "搭讪"
        } else {
            btn_hello.text = "招呼"
        }
        viewModel.userBean.observe(this) {

            // Closes the page when it shows a different user of the viewer's gender, unless either
            // side has is_kefu 1. finish() does not end this block, so the views below are still
            // bound while the page closes.
            if (!StringUtils.equals(it.id, MyApplication.getInstance().storedUser.id)
                && it.gender == MyApplication.getInstance().storedUser.gender
                && it.is_kefu != 1
                && MyApplication.getInstance().storedUser.is_kefu != 1
            ) {
                //同性别且双方都不是客服，直接关闭
                finish()
            }


            // Inside run, this is the UserBean, which is why loadBaseData(this) below receives the
            // bean while mContext still refers to the activity.
            it.run {
                ImageLoader.loadHead(mContext, riv, it.avatar)
                tv_nickname.text = it.nickname
                tv_age1.text = it.age
                tv_age2.text = it.age
                // A null or empty level falls back to "Lv.0", so a missing wealth_level shows
                // "财富Lv.0".
                tv_cai_fu.text = "财富${it.wealth_level.orEmpty().ifEmpty { "Lv.0" }}"
                tv_mei_li.text = "魅力${it.charm_level.orEmpty().ifEmpty { "Lv.0" }}"
                val bioStr = it.bio.orEmpty()
                tv_bio.text =
                    if (bioStr.isEmpty()) "这个人很懒，什么都没留下~" else bioStr

                // Only a non-null empty mobile gets the first icon; a null mobile goes to the else
                // branch just like a filled one.
                if (it.mobile?.isEmpty() == true) {
                    iv_real_mobile2.setImageResource(R.mipmap.ge_ren_shou0)
                } else {
                    iv_real_mobile2.setImageResource(R.mipmap.xiao_ren_pic1)
                }

                if (it.idcard_status == 1) {
                    iv_real_name.setImageResource(R.mipmap.my_man_shi)
                    iv_real_name2.setImageResource(R.mipmap.xiao_ren_pic3)
                } else {
                    iv_real_name.setImageResource(R.mipmap.my_man_shi0)
                    iv_real_name2.setImageResource(R.mipmap.ge_ren_shi0)
                }
                if (it.real_status == 1) {
                    iv_real_person.setImageResource(R.mipmap.my_man_zhen)
                    iv_real_person2.setImageResource(R.mipmap.xiao_ren_pic2)
                } else {
                    iv_real_person.setImageResource(R.mipmap.my_man_zhen0)
                    iv_real_person2.setImageResource(R.mipmap.ge_ren_zhen0)
                }



                // With the flag off, these views keep the state initAll gave them. With it on, a
                // male profile hides every WeChat element, and any other profile shows the
                // uploaded or not-uploaded row according to is_open_wx.
                if (MMKV.defaultMMKV().decodeBool("bool_show_unlock_wx_status", false)) {
                    if (viewModel.userBean.value?.gender == 1) {
                        //不显示图标
                        iv_wx_unlock2.visibility = View.GONE
                        ll_wx_upload_s.visibility = View.GONE
                        ll_wx_upload_n.visibility = View.GONE
                        ll_wx_unlock2.visibility = View.GONE
                    } else {
                        if (it.is_open_wx == 1) {
                            ll_wx_upload_s.visibility = View.VISIBLE
                            ll_wx_upload_n.visibility = View.GONE
                            iv_wx_unlock2.setImageResource(R.mipmap.ic_wx_red_s)
                        } else {
                            ll_wx_upload_s.visibility = View.GONE
                            ll_wx_upload_n.visibility = View.VISIBLE
                            iv_wx_unlock2.setImageResource(R.mipmap.ic_wx_gray_s)
                        }

                    }
                }

                if (it.is_active == 1) {
                    tv_online_status.textColor = ContextCompat.getColor(mContext, R.color.white)
                    tv_online_status.text = "在线"
                    iv_online_status.visibility = View.VISIBLE
                } else {
                    tv_online_status.textColor = ContextCompat.getColor(mContext, R.color.white)
                    tv_online_status.text = "离线"
                    iv_online_status.visibility = View.GONE
                }

                // The filled background and white text mark a followed user; the outline style
                // with the primary color marks one not yet followed.
                if (it.is_follow == 1) {
                    ll_heart2.setBackgroundResource(R.drawable.bg_r99_main)
                    iv_heart2.setImageResource(R.mipmap.xiao_xi1)
                    tv_heart2.textColorResource = R.color.white
                } else {
                    ll_heart2.setBackgroundResource(R.drawable.bg_r99_main_stroke)
                    iv_heart2.setImageResource(R.mipmap.xiao_nv_xi1)
                    tv_heart2.textColorResource = com.chatapp.yinyuan.R.color.colorPrimary
                }

                // The guard block replaces the become-guard icon when the viewer already guards
                // this user or the page is the viewer's own.
                if (it.is_guard == 1 || tv_dynamic_name.text.toString().contains("我的")) {
                    iv_shou_hu_n.visibility = View.GONE
                    ll_shou_hu_y.visibility = View.VISIBLE
                } else {
                    iv_shou_hu_n.visibility = View.VISIBLE
                    ll_shou_hu_y.visibility = View.GONE
                }
                // For example guard_num 3 shows "3人守护", and 0 or less shows "暂无守护".
                if (it.guard_num > 0) {
                    tv_shou_hu_num.text = "${it.guard_num}人守护"
                } else {
                    tv_shou_hu_num.text = "暂无守护"
                }

                if (it.is_vip == 1) {
                    iv_vip.visibility = View.VISIBLE
                } else {
                    iv_vip.visibility = View.GONE
                }

                if (it.is_recommend == 1) {
                    iv_hot.visibility = View.VISIBLE
                } else {
                    iv_hot.visibility = View.GONE
                }
                // is_chat 1 hides the greeting row, so the greeting button is offered only while
                // is_chat is not 1.
                if (it.is_chat == 1) {
                    ll_hello.visibility = View.GONE
                } else {
                    ll_hello.visibility = View.VISIBLE
                }

                // Gender 1 shows the male badge and wealth level; any other value, null included,
                // shows the female badge and charm level.
                if (it.gender == 1) {
                    // 男
                    ll_man.visibility = View.VISIBLE
                    ll_women.visibility = View.GONE
                    ll_cai_fu.visibility = View.VISIBLE
                    ll_mei_li.visibility = View.GONE
                } else {
                    ll_man.visibility = View.GONE
                    ll_women.visibility = View.VISIBLE
                    ll_cai_fu.visibility = View.GONE
                    ll_mei_li.visibility = View.VISIBLE
                }

                loadBaseData(this)

                //语音介绍
                val audioUrl = it.audio_bio
                // An empty audio_bio hides the play control; otherwise the shared player is reset
                // and prepared again for this address.
                loadPlayer(audioUrl)

                //banner
                loadBanner(it.avatar.orEmpty(), it.photo_images.orEmpty())

                //动态
                val dongtaiImage = it.dongtai_image
                // Clearing the adapter on an empty or null list keeps thumbnails from an earlier
                // update from staying in the hidden grid.
                if (!dongtaiImage.isNullOrEmpty()) {
                    recyclerDynamic.visibility = View.VISIBLE
                    adapter?.setNewInstance(dongtaiImage)
                } else {
                    recyclerDynamic.visibility = View.GONE
                    adapter?.setNewInstance(arrayListOf())
                }
            }
        }


        // Codes 1 and 66 both re-run getUserInfo so the page shows the new state. For 66,
        // resultBean is turned into a string and used as the animation address, and null becomes
        // the empty string.
        viewModel.setRequestSucceedListener { successCode, resultBean ->
            when (successCode) {
                1 -> {
                    getUserInfo()
                }
                66 -> {
                    getUserInfo()
                    showSVGA((resultBean ?: "").toString())
                }
            }
        }
    }


    /**
     * Rows come in a fixed order. ID, gender, dating and house are always added; the rest only
     * when non-empty. Gender 1 adds 性格 and 身材, any other gender 胸型 and 腰围. For a male user with
     * only username, height "180" and is_house 0, the grid shows ID, 身高 180, 性别 男, 接受约会 不接受, 是否购房
     * 未购房.
     */
    private fun loadBaseData(user: UserBean) {
        val data = mutableListOf<MineBean>()
        data.add(MineBean().load("ID", user.username))
        if (!user.height.isNullOrEmpty()) data.add(MineBean().load("身高", user.height))
        if (!user.wages.isNullOrEmpty()) data.add(MineBean().load("月收入", user.wages))
        if (!user.education.isNullOrEmpty()) data.add(MineBean().load("学历", user.education))
        if (!user.age.isNullOrEmpty()) data.add(MineBean().load("年龄", user.age))
        if (user.gender == 1) {
            data.add(MineBean().load("性别", "男"))
        } else {
            data.add(MineBean().load("性别", "女"))
        }
        if (!user.marital.isNullOrEmpty()) data.add(MineBean().load("情感状态", user.marital))
        if (!user.weight.isNullOrEmpty()) data.add(MineBean().load("体重", user.weight))
        if (user.gender == 1) {
            //男
            if (!user.character.isNullOrEmpty()) data.add(
                MineBean().load(
                    "性格",
                    user.character
                )
            )
            if (!user.stature.isNullOrEmpty()) data.add(MineBean().load("身材", user.stature))
        } else {
            //女
            if (!user.chest.isNullOrEmpty()) data.add(MineBean().load("胸型", user.chest))
            if (!user.waist.isNullOrEmpty()) data.add(MineBean().load("腰围", user.waist))
        }

        if (user.is_appointment == 1) {
            data.add(MineBean().load("接受约会", "接受"))
        } else {
            data.add(MineBean().load("接受约会", "不接受"))
        }

        if (!user.live.isNullOrEmpty()) data.add(MineBean().load("居住情况", user.live))
        if (user.is_house == 1) {
            data.add(MineBean().load("是否购房", "已购房"))
        } else {
            data.add(MineBean().load("是否购房", "未购房"))
        }

        if (!user.car.isNullOrEmpty()) data.add(MineBean().load("是否购车", user.car))
        if (!user.constellation.isNullOrEmpty()) data.add(MineBean().load("星座", user.constellation))
        if (!user.hometown_city.isNullOrEmpty()) data.add(MineBean().load("城市", user.hometown_city))
        if (!user.job.isNullOrEmpty()) data.add(MineBean().load("职业", user.job))

        // setList replaces the whole list, so rows from the previous update do not pile up.
        personDataAdapter?.setList(data)
    }

    //播放 SVGA 动画
    private fun showSVGA(svgaUrl: String) {
        // Decoding runs in the background and reports through the callback; on success the video
        // is set on animationView and played once.
        val parser = SVGAParser(mContext)
        // If URL() rejects the string, for example the empty string from a null result, it throws
        // MalformedURLException; the catch absorbs it and nothing plays.
        try {
            parser.decodeFromURL(
                URL(svgaUrl),
                object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        animationView.setVideoItem(videoItem)
                        animationView.startAnimation()
                    }

                    override fun onError() {}
                }
            )
        } catch (ex: Exception) {
        }
    }

    //成为守护
    private fun showShouHuDialog() {
        // Confirming calls becomeShouHu for this page's user and closes the dialog; cancel and the
        // close icon only close it.
        CustomDialog.build()
            .setMaskColor(Color.parseColor("#45000000"))
            .setCustomView(object : OnBindView<CustomDialog>(R.layout.dialog_become_shou_hu) {
                override fun onBind(dialog: CustomDialog?, v: View?) {
                    val iv_close = v?.findViewById<ImageView>(com.chatapp.yinyuan.R.id.iv_close)
                    val tv_cancel = v?.findViewById<SleTextButton>(com.chatapp.yinyuan.R.id.tv_cancel)
                    val tv_ok = v?.findViewById<SleTextButton>(com.chatapp.yinyuan.R.id.tv_ok)
                    tv_cancel?.setOnClickListener {
                        dialog?.dismiss()
                    }
                    tv_ok?.setOnClickListener {
                        viewModel.becomeShouHu(chatId)
                        dialog?.dismiss()
                    }

                    iv_close?.setOnClickListener {
                        dialog?.dismiss()
                    }
                }
            })
            .show()
    }


    /**
     * The avatar is always slide 0, followed by the photos that MyUtils.stringToList returns, so a
     * banner position is also the index into list for the full-screen viewer.
     */
    private fun loadBanner(
        avatar: String,
        photo_images: String
    ) {
        val list = mutableListOf<String>()
        list.add(avatar)
        list.addAll(MyUtils.stringToList(photo_images))
        // The synthetic view is cast so the adapter can be typed with String items and
        // ImageAdapter.
        val banner = this.banner as Banner<String, ImageAdapter>
        val adapter = ImageAdapter(list, 20f)
        // loadBanner runs on every userBean update and builds a new adapter each time.
        banner.addBannerLifecycleObserver(this)
        banner.setBannerRound(20f)
        banner.indicator = CircleIndicator(mContext)
        banner.setAdapter(adapter)
        // The viewer receives the same list the banner was built from, opened at the tapped
        // position.
        adapter.setOnBannerListener { data, position ->
            ImageViewerHelper.showImages(mContext, list, position)
        }
    }

    private fun loadHobby(mutableList: MutableList<UserBean.HobbyBean>) {
    }

    private fun loadTag(mutableList: MutableList<UserBean.TagBean>) {
    }

   /**
    * One player for the whole activity lifetime; loadPlayer resets it before reuse, and onDestroy
    * releases it.
    */
   private val player = MediaPlayer()
    /**
     * duration and isPreparedOver are new locals on each call. The listeners set below capture
     * them, and the ll_play click listener is replaced each time, so a tap always reads the latest
     * preparation.
     */
    private fun loadPlayer(audioUrl: String) {
        var duration = 0
        var isPreparedOver = false
        if (audioUrl.isNotEmpty()) {
            player.apply {
                // loadPlayer runs on every userBean update. reset() returns the shared player to
                // the idle state that setDataSource requires, and it drops any earlier
                // preparation, so the countdown of that playback stops with it.
                this.reset()
                timer?.cancel()
                this.setDataSource(audioUrl)
                this.prepareAsync()
                // Fires once per prepareAsync, including the one after a stop, and each time
                // builds a new timer as long as the clip. A 15 300 ms clip shows "15'", ticks from
                // "15S" down once a second, and returns to "15S" when it finishes.
                setOnPreparedListener {
                    isPreparedOver = true
                    duration = it.duration
                    findViewById<TextView>(R.id.tv_play_seconds).text = "${duration / 1000}'"
                    timer = object : CountDownTimer(it.duration.toLong(), 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            findViewById<TextView>(R.id.tv_play_seconds)?.text = "${millisUntilFinished / 1000}S"
                        }

                        override fun onFinish() {
                            findViewById<TextView>(R.id.tv_play_seconds)?.text = "${duration / 1000}S"
                        }
                    }
                }

                setOnCompletionListener {
                }
                setOnTimedTextListener { mediaPlayer, timedText ->
                    LogUtils.eTag("orange", "player -  $timedText")
                }

                setOnErrorListener { mp, what, extra ->
                    false
                }
            }
            findViewById<SleLinearLayout>(R.id.ll_play)?.setOnClickListener {
                // MediaPlayer needs preparing again after stop() before start() can work, so
                // playback is stopped and re-prepared right away. That preparation fires the
                // prepared listener again and replaces the timer.
                if (player.isPlaying) {
                    player.stop()
                    player.prepareAsync()
                    timer?.cancel()
                    findViewById<TextView>(R.id.tv_play_seconds)?.text = "${duration / 1000}S"
                } else {
                    // Taps before the first preparation finishes do nothing.
                    if (isPreparedOver) {
                        //开始播放
                        player.start()
                        timer?.start()
                    }
                }
            }
            findViewById<SleLinearLayout>(R.id.ll_play)?.visibility = View.VISIBLE
        } else {
            findViewById<SleLinearLayout>(R.id.ll_play).visibility = View.GONE
        }
    }

    /**
     * Offers a top-up after a call attempt fails; result type 1 opens MyMoneyActivity.
     */
    fun showNoMoneyDialog() {
        val bundle = Bundle()
        bundle.putInt("type", 1)
        DialogNoMoney.newInstance(bundle).setRequestResultListener(object : BaseDialogFragment.OnRequestSucceedListener {
            override fun result(type: Int, result: Any?) {
                if (type == 1) {
                    startActivity<MyMoneyActivity>()
                }
            }
        })?.show(supportFragmentManager, "DialogNoMoney")
    }

    override fun onResume() {
        super.onResume()
        // Fetching on each resume refreshes the page after returning from the edit, guard or other
        // pages opened here.
        getUserInfo()
    }

    override fun onPause() {
        super.onPause()
        // Stops the voice intro and its countdown when the page leaves the foreground, so audio
        // does not keep playing in the background.
        player.stop()
        timer?.cancel()
    }


    override fun onDestroy() {
        // The player is released before super.onDestroy and is not used after this point.
        player.release()
        timer?.cancel()
        super.onDestroy()
    }


}
