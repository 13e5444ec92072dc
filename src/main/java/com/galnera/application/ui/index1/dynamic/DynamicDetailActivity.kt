/*
 * Shows one post, loaded by the id in the launching intent. The observer on
 * DynamicDetailViewModel's data fills the header and media area and sets every click handler,
 * while two LikeFragment pages under the tab layout list the post's likes and gifts. Gifts sent
 * from DialogGift go into one of two play queues. SVGA URLs are decoded from the network into
 * animationView; other effect files play in playerView and are first downloaded through
 * GiftFilesDownloadViewModel when missing under Constants.FILE_PATH. Pull-to-refresh and
 * view-model result code 2 reload both the post and the fragment lists, and result code 1 starts
 * the refresh layout's own refresh.
 */
package com.galnera.application.ui.index1.dynamic

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.draggable.library.extension.ImageViewerHelper
import com.galnera.application.MyApplication
import com.galnera.application.R
import com.galnera.application.ui.index1.dynamic.like.LikeFragment
import com.galnera.application.ui.index1.hot.hottopic.detail.TopicDetailActivity
import com.galnera.application.ui.index4.gift.DialogGift
import com.galnera.application.ui.index4.gift.GiftFileBean
import com.galnera.application.ui.index4.gift.GiftFilesDownloadViewModel
import com.galnera.application.ui.index4.personalcenter.PersonalCenterActivity
import com.galnera.application.ui.index4.personalcenter.dialog.DialogMoreAction
import com.galnera.application.widget.player.PlayerActivity
import com.galnera.mylibrary.base.BaseActivity
import com.galnera.mylibrary.base.BaseDialogFragment
import com.galnera.mylibrary.utils.Constants
import com.galnera.mylibrary.utils.ImageLoader
import com.galnera.mylibrary.utils.MyUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.qcloud.tim.demo.utils.TUIUtils
import com.tencent.qgame.animplayer.AnimConfig
import com.tencent.qgame.animplayer.inter.IAnimListener
import com.tencent.qgame.animplayer.util.ScaleType
import java.io.File
import java.net.MalformedURLException
import java.net.URL
import java.util.Locale
import kotlinx.android.synthetic.main.activity_dynamic_detail.*
import org.jetbrains.anko.startActivity

/**
 * Acts as its own IAnimListener, so that when one effect clip in playerView finishes, the next
 * queued one can start.
 */
@SuppressLint("SetTextI18n", "UseRequireInsteadOfGet")
class DynamicDetailActivity : BaseActivity(), IAnimListener {
    /**
     * Taken from the intent extra "id", or 0 when it is absent. It is sent as is to requestData
     * and to both fragments.
     */
    private var dynamicId: Int = 0
    private val viewModel: DynamicDetailViewModel by viewModels()
    private val vapFilesViewModel: GiftFilesDownloadViewModel by viewModels()
    /**
     * A new parser is created for every decode in startPlaySVGA.
     */
    private var svgaParser: SVGAParser? = null
    /**
     * Queue of non-SVGA gift effects. Index 0 is the entry being prepared; it is removed once
     * playback starts or when its download reports the 10086 code.
     */
    private var playingAnimFiles: MutableList<GiftFileBean> = ArrayList()
    /**
     * Queue of SVGA URLs. The head is removed after each decode attempt, whether it succeeds,
     * fails or has a malformed URL.
     */
    private var SVGAUrlList: MutableList<String> = ArrayList()

    override fun getLayoutRes(): Int = R.layout.activity_dynamic_detail

    /**
     * dynamicId must be read before requestData uses it. The anim listener must be set for
     * onVideoComplete to keep draining playingAnimFiles.
     */
    @SuppressLint("UseCompatLoadingForDrawables", "ResourceType")
    override fun initAll() {
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<TextView>(com.chatapp.yinyuan.R.id.tv_topbar_title).text = "动态详情"
        findViewById<ImageView>(com.galnera.mylibrary.R.id.iv_right).setImageResource(R.mipmap.dong_more)

        dynamicId = intent?.getIntExtra("id", 0) ?: 0

        viewModel.requestData(dynamicId)

        playerView.setScaleType(ScaleType.FIT_CENTER)
        playerView.setAnimListener(this)
    }

    override fun setListener() {
        findViewById<ImageView>(com.chatapp.yinyuan.R.id.iv_left).setOnClickListener { onBackPressed() }

        // A refresh reloads the post and resets both tabs to page 1. The finish calls close the
        // indicators after 1000 ms, whether or not the requests have returned.
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                viewModel.requestData(dynamicId)
                // Each entry is cast to LikeFragment. This holds because initView adds only
                // LikeFragment instances; before initView runs the list is empty and the loop does
                // nothing.
                for (fragment in mFragments) {
                    (fragment as LikeFragment).requestList(page)
                }
                srl?.finishRefresh(1000)
                srl?.finishLoadMore(1000)
            }

            // No data is requested on load-more; both indicators are simply closed.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                srl?.finishRefresh()
                srl?.finishLoadMore(1000)
            }

        })
    }

    @SuppressLint("SetTextI18n")
    override fun processLogic() {
        // Type 10010 is the code playVapAnim passes to downloadVapFile. A non-empty result makes
        // playVapAnim run again, and this time it finds the stored file. On 10086 the head entry
        // is dropped, so one bad file does not block the rest of the queue.
        vapFilesViewModel.setRequestSucceedListener { type, result ->
            if (type == 10010 && result.toString().isNotEmpty()) {
                playVapAnim()
            } else if (type == 10086) {
                ToastUtils.showShort("礼物动画异常，MD5值不匹配，请稍后重试")
                if (playingAnimFiles.size > 0) {
                    playingAnimFiles.removeAt(0)
                    playVapAnim()
                }
            }
        }

        // Runs on every emission and rebinds all views and click listeners. Each handler therefore
        // captures the most recent bean.
        viewModel.data.observe(this, Observer { bean ->
            ImageLoader.loadHead(mContext, riv, bean?.avatar)
            tv_nickname.text = bean?.nickname
            tv_pub_time.text = bean?.createtime
            tv_content.text = bean?.content
            tv_distance.text = bean?.cityname
            tv_gift.text = (bean?.gift_count ?: 0).toString()
            tv_like.text = (bean?.goodnum ?: 0).toString()
            tv_age1.text = bean?.birthday.toString()
            tv_age2.text = bean?.birthday.toString()
            btn_topic.text = "#" + bean?.name
            tab_layout.getTitleView(0)?.text = "点赞 " + (bean?.goodnum ?: 0)
            tab_layout.getTitleView(1)?.text = "礼物 " + (bean?.gift_count ?: 0)

            // is_show_real 1 shows the badge. is_chat 1 swaps the greeting button for the message
            // button.
            iv_real_person.visibility = if (bean.is_show_real == 1) View.VISIBLE else View.GONE
            btn_hello.visibility = if (bean.is_chat == 1) View.GONE else View.VISIBLE
            btn_message.visibility = if (bean.is_chat == 1) View.VISIBLE else View.GONE

            // The ids are compared as strings. On the viewer's own post both contact buttons stay
            // hidden, whatever is_chat says.
            if (bean.user_id.toString() == MyApplication.getInstance().storedUser.id) {
                btn_hello.visibility = View.GONE
                btn_message.visibility = View.GONE
            }

            // gender 1 shows ll_man; any other value, null included, shows ll_women.
            ll_man.visibility = if (bean?.gender == 1) View.VISIBLE else View.GONE
            ll_women.visibility = if (bean?.gender == 1) View.GONE else View.VISIBLE
            btn_topic.visibility = if (bean?.name.isNullOrEmpty()) View.GONE else View.VISIBLE
            if (bean?.isgood == 1) {
                iv_like.setImageResource(R.mipmap.dong_pic9)
            } else {
                iv_like.setImageResource(R.mipmap.dong_pic8)
            }

            // images arrives as one string and MyUtils.stringToList splits it. A null or empty
            // string gives an empty list, which hides both rv_pics and cl_video below.
            var imgList = if (!bean?.images.isNullOrEmpty()) MyUtils.stringToList(bean?.images) else ArrayList<String>()

            if (!imgList.isNullOrEmpty()) {
                // A new three-column adapter is built on each emission. The empty view shows only
                // while the list is empty.
                val imgListAdapter = DynamicChildImagesAdapter(ArrayList())
                rv_pics.layoutManager = GridLayoutManager(mContext, 3)
                rv_pics.adapter = imgListAdapter
                imgListAdapter.setEmptyView(R.layout.layout_empty_loading)

                imgListAdapter.data.clear()
                imgListAdapter.setNewInstance(imgList) //设置数据
                imgListAdapter.setOnItemClickListener { _, _, position ->
                    val item = imgListAdapter.getItem(position)
                    ImageViewerHelper.showImages(mContext, imgList, position)
                }

                // Only the first entry's extension decides the layout. For example, "a.mp4" hides
                // the grid and shows images_thumb in cl_video, while "a.jpg" shows the grid.
                if (imgList[0].contains(".mp4") || imgList[0].contains(".mov") || imgList[0].contains(".flv") || imgList[0].contains(".mpg") || imgList[0].contains(".avi") || imgList[0].contains(".rmvb")) {
                    rv_pics.visibility = View.GONE
                    cl_video.visibility = View.VISIBLE
                    ImageLoader.loadImage(mContext, iv_video, bean?.images_thumb)
                } else {
                    rv_pics.visibility = View.VISIBLE
                    cl_video.visibility = View.GONE
                }
            } else {
                rv_pics.visibility = View.GONE
                cl_video.visibility = View.GONE
            }

            // Opens DialogMoreAction with type 3 and the author's user_id; its result is ignored.
            iv_right.setOnClickListener {
                var bundle = Bundle()
                bundle.putSerializable("type", 3)
                bundle.putSerializable("user_id", bean.user_id.toString()) // 用户id
                DialogMoreAction.newInstance(bundle).setRequestResultListener(object : BaseDialogFragment.OnRequestSucceedListener {
                    override fun result(type: Int, result: Any?) {

                    }
                })?.show(supportFragmentManager, "DialogMoreAction")
            }

            riv.setOnClickListener {
                startActivity<PersonalCenterActivity>(
                    "chatId" to bean?.user_id.toString()
                )
            }

            // The gift dialog gets type 1, the recipient user_id and the post id as dt_id. A
            // GiftFileBean result is routed through showSVGA.
            ll_gift.setOnClickListener {
                var bundle = Bundle()
                bundle.putSerializable("type", 1)
                bundle.putSerializable("user_id", bean?.user_id.toString())
                bundle.putSerializable("dt_id", bean?.id.toString())
                DialogGift.newInstance(bundle).setRequestResultListener(object : BaseDialogFragment.OnRequestSucceedListener {
                    override fun result(type: Int, result: Any?) {
                        // Play the animation of the gift that was sent
                        val fileBean = result as? GiftFileBean ?: return
                        showSVGA(fileBean.special ?: "", fileBean.md5 ?: "")
                    }
                })?.show(supportFragmentManager, "DialogGift")
            }

            btn_topic.setOnClickListener {
                startActivity<TopicDetailActivity>(
                    "id" to (bean?.topic_id ?: 0)
                )
            }

            // The player receives the whole images string, not an entry from imgList.
            cl_video.setOnClickListener {
                PlayerActivity.start(mContext, bean?.images ?: "", bean?.content ?: "")
            }

            ll_like.setOnClickListener {
                viewModel.dianZan(bean.id)
            }

            btn_hello.setOnClickListener {
                viewModel.giveHelloGift((bean?.user_id ?: "").toString())
            }

            btn_message.setOnClickListener {
                TUIUtils.startChat(bean?.user_id.toString(), bean?.nickname, V2TIMConversation.V2TIM_C2C)
            }
        })

        // Result code 1 calls autoRefresh, which ends up in onRefresh above. Code 2 reloads the
        // post and both lists directly, with no refresh animation. Other codes are ignored.
        viewModel.setRequestSucceedListener { type, result ->
            when (type) {
                1 -> srl.autoRefresh()
                2 -> {
                    page = 1
                    viewModel.requestData(dynamicId)
                    for (fragment in mFragments) {
                        (fragment as LikeFragment).requestList(page)
                    }
                }
            }
        }

        // Whatever the payload, this forces the message button on and the greeting button off; the
        // payload is only logged.
        LiveEventBus.get("refresh_user_is_chat", String::class.java).observe(this, Observer {
            LogUtils.eTag("orange", "状态发生改变 IS_CHAT = " + it)
            btn_hello.visibility = View.GONE
            btn_message.visibility = View.VISIBLE
        })

        // Runs after the observers are registered. It fills mFragments, which the refresh paths
        // iterate.
        initView()
    }

    /**
     * Routes a gift effect by its URL. An empty value is ignored. A value containing ".svga" joins
     * the SVGA queue; anything else is wrapped in a GiftFileBean with its md5 and joins the
     * playerView queue.
     */
    fun showSVGA(special: String, md5: String) {
        if (special.isEmpty()) return
        if (special.contains(".svga")) {
            SVGAUrlList.add(special)
            startPlaySVGA()
        } else {
            val fileBean = GiftFileBean()
            fileBean.special = special
            fileBean.md5 = md5
            playingAnimFiles.add(fileBean)
            playVapAnim()
        }
    }

    /**
     * Only one SVGA plays at a time, so this returns while animationView is animating. On success
     * the head is drawn and dequeued. On a decode error or a malformed URL the head is dequeued
     * and the method calls itself, so a run of bad URLs is skipped one by one.
     */
    private fun startPlaySVGA() {
        if (animationView.isAnimating) return
        if (SVGAUrlList.size > 0) {
            svgaParser = SVGAParser(mContext)
            try {
                svgaParser?.decodeFromURL(URL(SVGAUrlList[0]), object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        val drawable = SVGADrawable(videoItem)
                        animationView.setImageDrawable(drawable)
                        animationView.startAnimation()

                        if (SVGAUrlList.size > 0) {
                            SVGAUrlList.removeAt(0)
                        }
                    }

                    override fun onError() {
                        if (SVGAUrlList.size > 0) {
                            SVGAUrlList.removeAt(0)
                        }
                        startPlaySVGA()
                    }
                }, object : SVGAParser.PlayCallback {
                    override fun onPlay(file: List<File>) {
                    }
                })
            } catch (e: MalformedURLException) {
                e.printStackTrace()
                if (SVGAUrlList.size > 0) {
                    SVGAUrlList.removeAt(0)
                }
                startPlaySVGA()
            }
        }
    }

    /**
     * Holds the two tab pages in the same order as the tab titles: type 1 first, type 2 second,
     * both for dynamicId.
     */
    private var mFragments: ArrayList<Fragment> = ArrayList()
    private fun initView() {
        val tabTitles = listOf("点赞", "礼物")
        val bundle1 = Bundle()
        bundle1.putInt("id", dynamicId)
        bundle1.putInt("type", 1)
        mFragments.add(LikeFragment.newInstance(bundle1))
        val bundle2 = Bundle()
        bundle2.putInt("id", dynamicId)
        bundle2.putInt("type", 2)
        mFragments.add(LikeFragment.newInstance(bundle2))


        tab_layout.setViewPager2(view_pager2, this, mFragments, tabTitles)
        tab_layout.setViewPage2ScrollListener({ select ->
                                                  Log.w(
                                                      TAG,
                                                      "select -> " + select
                                                  )
                                              }, { position, positionOffset, positionOffsetPixels ->
                                                  Log.w(
                                                      TAG,
                                                      "sroll : position-> " + position + "  positionOffset -> " + positionOffset + "  positionOffsetPixels->" + positionOffsetPixels
                                                  )
                                              }, { state ->
                                                  Log.w(
                                                      TAG,
                                                      "state -> " + state
                                                  )
                                              })
        // The cache size equals the page count, so both pages stay alive when the user switches
        // tabs.
        tab_layout.setViewPager2ItemCacheSize(mFragments.size)
    }

    /**
     * Returns while playerView is running, so clips never overlap; onVideoComplete re-enters once
     * the clip ends. The local name is built from the text after the last "/". For example,
     * "dir/a.mp4" gives "/a.mp4", then FILE_PATH + "/a.mp4". An existing file is played and
     * dequeued at once. Otherwise a download starts with the expected md5, and the 10010 callback
     * calls this method again.
     */
    private fun playVapAnim() {
        if (playerView.isRunning) return
        if (playingAnimFiles.size > 0) {
            val url = playingAnimFiles[0].special
            val fileName = url.substring(url.lastIndexOf("/"))
            if (fileName.isEmpty()) {
                playingAnimFiles.removeAt(0)
                return
            }
            // The leading slash kept by substring is stripped, so exactly one separator joins the
            // directory and the file name.
            val filePath = Constants.FILE_PATH + "/" + fileName.replace("/", "")
            if (FileUtils.isFileExists(filePath)) {
                // The MD5 of an already stored file is only logged here, not compared before
                // playing.
                LogUtils.eTag("orange", "文件已存在 " + filePath + "; md5=" + FileUtils.getFileMD5ToString(filePath).toLowerCase(Locale.getDefault()))
                val file = File(filePath)
                playerView.startPlay(file)
                playingAnimFiles.removeAt(0)
            } else {
                LogUtils.eTag("orange", "文件不存在 " + filePath)
                vapFilesViewModel.downloadVapFile(10010, filePath, url, playingAnimFiles[0].md5)
            }
        }
    }

    /**
     * Returning true lets playback continue with the config as it was read.
     */
    override fun onVideoConfigReady(config: AnimConfig): Boolean {
        return true
    }

    override fun onVideoRender(frameIndex: Int, config: AnimConfig?) {
    }

    /**
     * Only logs the failure; the head of playingAnimFiles has already been removed when its
     * playback started.
     */
    override fun onFailed(errorType: Int, errorMsg: String?) {
        Log.i(TAG, "onFailed errorType=$errorType" + "errorMsg=$errorMsg")
    }

    /**
     * Chains playback: each finished clip pulls the next queued effect.
     */
    override fun onVideoComplete() {
        Log.i(TAG, "onVideoComplete")
        playVapAnim()
    }

    override fun onVideoDestroy() {
        Log.i(TAG, "onVideoDestroy")
    }

    override fun onVideoStart() {
        Log.i(TAG, "onVideoStart")
    }

    /**
     * Stops only the SVGA animation on pause; playerView is left as it is.
     */
    override fun onPause() {
        super.onPause()
        animationView?.stopAnimation()
    }
}
