/*
 * Shows the user's album greetings in a two-column grid and lets them view, delete and add them.
 * The list comes from a ZhaoHuListApi post keyed by the page held in the base activity.
 * Pull-to-refresh resets to page 1 and reloads, while load-more only stops the indicators. Adding
 * runs from the submit button through DialogSelectPhoto, PictureSelector and onActivityResult into
 * the base class upload, whose success callback hands the first URL to viewModel.addAlbum. Adds
 * and deletes go through ZhaoHuViewModel, and its success listener reloads page 1, so the grid is
 * always refetched rather than patched locally.
 */
package com.galnera.application.ui.index4.zh.album

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.chatapp.yinyuan.R
import com.draggable.library.extension.ImageViewerHelper
import com.freddy.silhouette.widget.button.SleTextButton
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.galnera.application.ui.index4.personalcenter.dialog.DialogSelectPhoto
import com.galnera.application.ui.index4.zh.api.ZhaoHuListApi
import com.galnera.application.ui.index4.zh.api.ZhaoHuViewModel
import com.galnera.application.utils.cos.BaseCosActivity
import com.galnera.mylibrary.http.model.HttpData
import com.galnera.mylibrary.widget.dialog.DialogCommon
import com.galnera.mylibrary.widget.dialog.DialogCommonBean
import com.galnera.mylibrary.widget.pictureselector.GlideEngine
import com.galnera.mylibrary.widget.pictureselector.ImageFileCompressEngine
import com.galnera.mylibrary.widget.pictureselector.MeSandboxFileEngine
import com.galnera.mylibrary.widget.pictureselector.MyPictureSelectorStyle
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.MediaUtils
import com.luck.picture.lib.utils.PictureFileUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class ZhAlbumActivity : BaseCosActivity() {
    /**
     * Assigned in initAll; setListener and processLogic both touch srl, so initAll must run before
     * them or the lateinit access throws.
     */
    lateinit var srl: SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView
    /**
     * Nullable, so every adapter?. call before initAll is silently skipped instead of failing.
     */
    var adapter: ZhaoHuAlbumAdapter? = null
    /**
     * Scoped to this activity, so deleteAlbum, addAlbum and the success listener all share one
     * instance.
     */
    val viewModel: ZhaoHuViewModel by viewModels()
    override fun getLayoutRes(): Int {
        return com.galnera.application.R.layout.activity_zh_setting_list
    }

    override fun initAll() {
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<TextView>(R.id.tv_topbar_title).text = "我的相册招呼"
        recyclerView = findViewById(R.id.recyclerView)
        srl = findViewById(R.id.srl)
        findViewById<View>(com.galnera.application.R.id.v_left).visibility = View.VISIBLE
        findViewById<View>(com.galnera.application.R.id.v_right).visibility = View.VISIBLE
        // Starts empty; requestList later replaces the contents wholesale with setList.
        adapter = ZhaoHuAlbumAdapter(ArrayList())
        recyclerView.layoutManager = GridLayoutManager(mContext, 2)
        recyclerView.adapter = adapter
        // Shown whenever the adapter holds no items, including after a successful response with no
        // entries.
        adapter?.setEmptyView(com.galnera.application.R.layout.layout_empty_loading)
        findViewById<SleTextButton>(com.galnera.application.R.id.btn_submit).text = "新增相册招呼"
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener { onBackPressed() }
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                requestList()
            }

            // No next page is ever requested; both finish calls stop whichever indicator is
            // running so the footer does not spin forever.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                srl.finishRefresh()
                srl.finishLoadMore()
            }
        })
        adapter?.setOnItemClickListener { adapter, view, position ->
            val bean = this@ZhAlbumActivity.adapter?.getItem(position)
            val album = ArrayList<String>()
            album.add(bean?.content ?: "")
            // the viewer only gets this one image, so it opens at index 0
            ImageViewerHelper.showImages(mContext, album, 0)
        }
        // Child clicks on iv_del reach the listener below only after their id is registered here.
        adapter?.addChildClickViewIds(R.id.iv_del)
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            val bean = this@ZhAlbumActivity.adapter?.getItem(position)
            when (view.id) {
                R.id.iv_del -> {
                    val dialogCommonBean = DialogCommonBean()
                    dialogCommonBean.btnTextL = "取消"
                    dialogCommonBean.btnTextR = "删除"
                    DialogCommon(
                        mContext,
                        "确定要删除吗？",
                        "",
                        dialogCommonBean
                    ) {
                        // Nothing happens for a null item; the grid is not edited here but
                        // refetched once the view model reports success.
                        bean?.let { item -> viewModel.deleteAlbum(item.id) }
                    }.show()

                }
            }
        }
        findViewById<SleTextButton>(com.galnera.application.R.id.btn_submit).setOnClickListener {
            val bundle = Bundle()
            bundle.putSerializable("type", 1)
            DialogSelectPhoto.newInstance(bundle)
                .setRequestResultListener { code, data ->
                    when (code) {
                        // Both choices ask for exactly one image (max 1, single selection),
                        // matching the single URL used after upload.
                        1 -> openPicture(0, 1, false) // 相册
                        2 -> openPicture(1, 1, false) // 拍照
                    }
                }
                ?.show(supportFragmentManager, "DialogSelectPhoto")
        }
    }

    override fun processLogic() {
        // The first load uses whatever page the base activity currently holds; later reloads set
        // page 1 first.
        requestList()
        // Registered once; it drives every reload after an add or delete.
        viewModel.setRequestSucceedListener { code, message ->
            when (code) {
                // Codes 1, 2 and 3 all trigger the same reload of page 1; any other code is
                // ignored.
                1, 2, 3 -> {
                    page = 1
                    requestList()
                }
            }
        }
    }

    //0=相册，其他=拍照
    fun openPicture(mode: Int, maxSelectNum: Int, multipleSelect: Boolean) {
        // Only 0 opens the gallery; every other value, not just 1, opens the camera.
        when (mode) {
            0 -> {
                PictureSelector.create(mContext)
                    .openGallery(SelectMimeType.ofImage())
                    .setSelectorUIStyle(MyPictureSelectorStyle().WechatPictureSelectorStyle(mContext))
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .setCompressEngine(ImageFileCompressEngine())
                    .setSandboxFileEngine(MeSandboxFileEngine())
                    .setSelectionMode(if (multipleSelect) SelectModeConfig.MULTIPLE else SelectModeConfig.SINGLE)
                    .isDisplayCamera(true)//是否显示拍摄按钮
                    .isWithSelectVideoImage(false)//是否可以同时选择视频/图片类型
                    .isDirectReturnSingle(true)
                    .setMaxSelectNum(maxSelectNum)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            }

            else -> {
                PictureSelector.create(mContext)
                    .openCamera(SelectMimeType.ofImage())
                    .setCompressEngine(ImageFileCompressEngine())
                    .setSandboxFileEngine(MeSandboxFileEngine())
                    .forResultActivity(PictureConfig.REQUEST_CAMERA)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The switch is on resultCode first, so RESULT_OK with any other request code, and any
        // other result code, is ignored.
        when (resultCode) {
            RESULT_OK -> {
                if (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA) {
                    val result = PictureSelector.obtainSelectorList(data)
                    analyticalSelectResults(result)
                }
            }

            RESULT_CANCELED -> {
                Log.i(TAG, "onActivityResult PictureSelector Cancel")
            }
        }
    }

    //选择后回调
    private fun analyticalSelectResults(result: List<LocalMedia>) {
        for (media in result) {
            // Only media with a missing dimension are measured again; for example 0x1080 is
            // re-read from the file, while media that are neither image nor video keep their
            // zeros.
            if (media.width == 0 || media.height == 0) {
                if (PictureMimeType.isHasImage(media.mimeType)) {
                    val imageExtraInfo = MediaUtils.getImageSize(mContext, media.path)
                    media.width = imageExtraInfo.width
                    media.height = imageExtraInfo.height
                } else if (PictureMimeType.isHasVideo(media.mimeType)) {
                    val videoExtraInfo = MediaUtils.getVideoSize(mContext, media.path)
                    media.width = videoExtraInfo.width
                    media.height = videoExtraInfo.height
                }
            }
            // These lines only log; nothing below depends on them.
            Log.i(TAG, "文件名: " + media.fileName)
            Log.i(TAG, "是否压缩:" + media.isCompressed)
            Log.i(TAG, "压缩:" + media.compressPath)
            Log.i(TAG, "初始路径:" + media.path)
            Log.i(TAG, "绝对路径:" + media.realPath)
            Log.i(TAG, "是否裁剪:" + media.isCut)
            Log.i(TAG, "裁剪路径:" + media.cutPath)
            Log.i(TAG, "是否开启原图:" + media.isOriginal)
            Log.i(TAG, "原图路径:" + media.originalPath)
            Log.i(TAG, "沙盒路径:" + media.sandboxPath)
            Log.i(TAG, "水印路径:" + media.watermarkPath)
            Log.i(TAG, "视频缩略图:" + media.videoThumbnailPath)
            Log.i(TAG, "原始宽高: " + media.width + "x" + media.height)
            Log.i(TAG, "裁剪宽高: " + media.cropImageWidth + "x" + media.cropImageHeight)
            Log.i(TAG, "文件大小: " + PictureFileUtils.formatAccurateUnitFileSize(media.size))
            Log.i(TAG, "文件时长: " + media.duration)
        }
        // The whole selection is uploaded; with single selection it holds one item, which matches
        // allFileUploadSuccess reading index 0.
        runOnUiThread { fileUpload(result.toMutableList()) }
    }

    /**
     * Called back by the base class once the upload is done; addAlbum's success then reaches the
     * listener set in processLogic.
     */
    override fun allFileUploadSuccess(uploadedUrls: MutableList<String>) {
        LogUtils.eTag("orange", "allFileUploadSuccess: $uploadedUrls")
        runOnUiThread {
            // Requires at least one URL, since index 0 of an empty list throws
            // IndexOutOfBoundsException.
            viewModel.addAlbum(uploadedUrls[0])
        }
    }

    /**
     * Both callbacks finish the refresh and load-more indicators, so the spinner stops whether or
     * not the request succeeds.
     */
    private fun requestList() {
        EasyHttp.post(this)
            .api(ZhaoHuListApi().setParameters("2", page))
            .request(object : OnHttpListener<HttpData<ZhaoHuListApi.ListBean>> {
                override fun onSucceed(result: HttpData<ZhaoHuListApi.ListBean>?) {
                    srl.finishRefresh()
                    srl.finishLoadMore()
                    // Replaces the whole list instead of appending, consistent with only page 1
                    // ever being fetched.
                    adapter?.setList(result?.data?.list)
                }

                // On failure the current list stays on screen unchanged.
                override fun onFail(e: Exception?) {
                    srl.finishRefresh()
                    srl.finishLoadMore()
                }
            })
    }
}
