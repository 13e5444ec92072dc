/*
 * The publish screen (main screen's publish tab): text, up to nine pictures or one video from
 * PictureSelector, and a topic from the bottom dialog (TopicDialogBindView). Publishing uploads the
 * picked files through the base class (a video is first compressed with FFmpegVideoCompressor; if
 * that fails the original goes up), then posts PublishApi with the uploaded addresses. The server
 * refuses a post with neither text nor a picture, and its message is shown.
 */
package com.galnera.application.ui.index2.publish

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galnera.application.R
import com.galnera.application.ui.index1.api.HotTopicApi
import com.galnera.application.ui.index1.dynamic.DynamicChildImagesAdapter
import com.galnera.application.utils.cos.BaseCosActivity
import com.galnera.mylibrary.widget.pictureselector.GlideEngine
import com.galnera.mylibrary.widget.pictureselector.ImageFileCompressEngine
import com.galnera.mylibrary.widget.pictureselector.MyPictureSelectorStyle
import com.kongzue.dialogx.dialogs.BottomDialog
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.coroutines.launch
import java.io.File

class PublishActivity : BaseCosActivity() {

    val viewModel: PublishViewModel by viewModels()

    /** 选中的话题 id，未选为 "0" */
    var topic_id = "0"

    /** 选话题弹窗的列表，与 viewModel.items 同序 */
    var topicList: MutableList<HotTopicApi.Bean> = mutableListOf()

    /**
     * Replaced whole by each picker result and handed back to the picker through setSelectedData,
     * so reopening the gallery shows the current picks.
     */
    private var selectList: MutableList<LocalMedia> = mutableListOf()
    private val picsAdapter = DynamicChildImagesAdapter(mutableListOf())

    override fun getLayoutRes(): Int = R.layout.activity_publish

    override fun initAll() {
        val rvPics = findViewById<RecyclerView>(R.id.rv_pics)
        // Three columns, together with the nine-item limit in openPicture, give at most three
        // rows.
        rvPics.layoutManager = GridLayoutManager(mContext, 3)
        rvPics.adapter = picsAdapter
    }

    override fun setListener() {
        findViewById<View>(R.id.iv_left).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.iv_upload).setOnClickListener { openPicture() }
        findViewById<View>(R.id.ll_add_topic).setOnClickListener { BottomDialog.show(TopicDialogBindView(this)) }
        findViewById<View>(R.id.btn_submit).setOnClickListener { publish() }
    }

    override fun processLogic() {
        // topicList stays empty until the topic reply arrives, and each later reply replaces it.
        viewModel.items.observe(this) { topicList = it }
        // Code 1 comes from publish's success callback, so the screen closes once the post is
        // accepted and stays open after a failure.
        viewModel.setRequestSucceedListener { code, _ ->
            if (code == 1) finish()
        }
        viewModel.requestTopicList()
    }

    /** 相册：图片最多 9 张，或一个视频（不混选） */
    private fun openPicture() {
        // Results return in onActivityResult under CHOOSE_REQUEST, and the current selection is
        // preloaded so the user edits it rather than starting over.
        PictureSelector.create(mContext)
            .openGallery(SelectMimeType.ofAll())
            .setSelectorUIStyle(MyPictureSelectorStyle().WechatPictureSelectorStyle(mContext))
            .setImageEngine(GlideEngine.createGlideEngine())
            .setCompressEngine(ImageFileCompressEngine())
            .isWithSelectVideoImage(false)
            .setMaxSelectNum(9)
            .setMaxVideoSelectNum(1)
            .setSelectedData(selectList)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and cancelled picks leave selectList and the grid untouched.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            selectList = PictureSelector.obtainSelectorList(data)
            picsAdapter.setList(selectList.map { it.availablePath })
        }
    }

    private fun publish() {
        // With nothing picked, the upload step is skipped and the post goes out with no file
        // addresses.
        if (selectList.isEmpty()) {
            allFileUploadSuccess(mutableListOf())
        } else if (PictureMimeType.isHasVideo(selectList[0].mimeType)) {
            // Both steps share one coroutine, so fileUpload starts only after compressVideo has
            // either set compressPath or left it alone.
            lifecycleScope.launch {
                compressVideo(selectList[0])
                fileUpload(selectList)
            }
        } else {
            fileUpload(selectList)
        }
    }

    /** 压缩成功则上传压缩后的视频；失败（含 ffmpeg 未能装好）则上传原视频 */
    private suspend fun compressVideo(media: LocalMedia) {
        val compressor = FFmpegVideoCompressor()
        compressor.initializeFFmpeg(mContext)
        // realPath is preferred; a null or empty realPath falls back to the picker's path.
        val input = Uri.fromFile(File(media.realPath.orEmpty().ifEmpty { media.path }))
        // The file is named by the current millisecond inside cacheDir, so each attempt writes a
        // separate file.
        val output = File(cacheDir, "publish_${System.currentTimeMillis()}.mp4").path
        val result = compressor.compressVideo(mContext, input, output)
        if (result.success) {
            media.compressPath = result.outputPath
        }
    }

    /**
     * Reached directly from publish with an empty list when nothing was picked. The addresses are
     * joined with commas in list order, so a.jpg and b.jpg become "a.jpg,b.jpg".
     */
    override fun allFileUploadSuccess(uploadedUrls: MutableList<String>) {
        // The text is read when the uploads finish, so edits typed during the upload are included.
        val content = findViewById<EditText>(R.id.et_content).text.toString()
        viewModel.publish(content, uploadedUrls.joinToString(","), topic_id)
    }
}
