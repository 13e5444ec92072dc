/*
 * Collects optional profile details after login (avatar, nickname, birthday, city, job and
 * character) and sends them to PerfectDataViewModel.request. initAll sets up the top bar and reads
 * the gender extra. setListener wires each row to a picker dialog whose listener object receives
 * this activity. processLogic fills the nickname and the job and character wheel lists from the
 * view model's options LiveData. An avatar picked through PictureSelector comes back in
 * onActivityResult and is passed to the inherited fileUpload; allFileUploadSuccess then stores the
 * first uploaded URL in avatar, which the submit button sends.
 */
package com.galnera.application.ui.index4.login.perfectdata

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.freddy.silhouette.widget.button.SleTextButton
import com.freddy.silhouette.widget.layout.SleLinearLayout
import com.galnera.application.MyApplication
import com.galnera.application.R
import com.galnera.application.ui.index4.personalcenter.dialog.DialogSelectPhoto
import com.galnera.application.ui.index4.personalcenter.edit.address.DialogAddressSelect
import com.galnera.application.ui.main.MainActivity
import com.galnera.application.ui.main.UserBean
import com.galnera.application.utils.cos.BaseCosActivity
import com.galnera.mylibrary.utils.ImageLoader
import com.galnera.mylibrary.widget.pictureselector.GlideEngine
import com.galnera.mylibrary.widget.pictureselector.ImageFileCompressEngine
import com.galnera.mylibrary.widget.pictureselector.ImageFileCropEngine
import com.galnera.mylibrary.widget.pictureselector.MeSandboxFileEngine
import com.galnera.mylibrary.widget.pictureselector.MyPictureSelectorStyle
import com.kongzue.dialogx.customwheelpicker.CustomWheelPickerDialog
import com.kongzue.dialogx.datepicker.DatePickerDialog
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.MediaUtils
import com.luck.picture.lib.utils.PictureFileUtils
import com.makeramen.roundedimageview.RoundedImageView

import java.util.Calendar

import org.jetbrains.anko.startActivity

class PerfectDataActivity : BaseCosActivity() {
    private var tv_right: TextView? = null
    private val viewModel by viewModels<PerfectDataViewModel>()
    private var userBean = UserBean()
    private var avatar = ""
    /**
     * Defaults to 1, and any other value from the intent takes the alternate branch in initAll.
     */
    private var gender = 1
    /**
     * These three are public, unlike the other fields, and an empty string means nothing is
     * chosen. At submit, job_id and character_id become null when empty, while hometown_cityid is
     * passed as it is, even when empty.
     */
    var hometown_cityid = ""
    var job_id = ""
    var character_id = ""
    /**
     * Filled only by the options observer in processLogic and read when the row is tapped, so a
     * tap before options arrive shows a wheel with no entries.
     */
    private val list_zhi_ye = mutableListOf<String>()//职业
    private val list_xing_ge = mutableListOf<String>()//个性

    override fun getLayoutRes(): Int = R.layout.activity_perfect_data

    override fun initAll() {
        BarUtils.setStatusBarColor(this, Color.parseColor("#f9f8ff"))
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<TextView>(com.chatapp.yinyuan.R.id.tv_topbar_title).text = "完善资料更快一步"
        tv_right = findViewById(com.chatapp.yinyuan.R.id.tv_right)
        tv_right?.text = "跳过"
        tv_right?.visibility = View.VISIBLE
        userBean = MyApplication.getInstance().storedUser
        // The safe call covers a null intent, and both the extra default and the elvis fall back
        // to 1.
        gender = intent?.getIntExtra("gender", 1) ?: 1
        // For any gender other than 1, the placeholder avatar is swapped and the character row is
        // hidden, so no character can be picked and character_id stays empty unless set elsewhere.
        if (gender != 1) {
            findViewById<RoundedImageView>(R.id.riv).setImageResource(R.mipmap.ic_pd_women)
            findViewById<SleLinearLayout>(R.id.ll_xing_ge).visibility = View.GONE
        }
    }

    override fun setListener() {
        findViewById<ImageView>(com.chatapp.yinyuan.R.id.iv_left).setOnClickListener {
            this@PerfectDataActivity.onBackPressed()
        }
        // Skip opens MainActivity without calling the view model, so nothing entered here is
        // submitted.
        tv_right?.setOnClickListener {
            startActivity<MainActivity>()
        }
        findViewById<ConstraintLayout>(R.id.cl_avatar).setOnClickListener {
            // The bundle carries type 1 to the photo dialog, and the listener gets this activity
            // so the dialog's result can reach it.
            DialogSelectPhoto.newInstance(Bundle().apply {
                putSerializable("type", 1)
            }).setRequestResultListener(PhotoRequestSucceedListener(this@PerfectDataActivity))
                ?.show(supportFragmentManager, "DialogSelectPhoto")
        }
        findViewById<SleLinearLayout>(R.id.ll_age).setOnClickListener {
            val calendar: Calendar = Calendar.getInstance()
            val year: Int = calendar.get(Calendar.YEAR)
            // Calendar.MONTH is zero-based, so 1 is added to match the 1-based values used for the
            // min and default dates.
            val month: Int = calendar.get(Calendar.MONTH) + 1
            val day: Int = calendar.get(Calendar.DAY_OF_MONTH)
            // The latest selectable birthday is today shifted back 18 years: for today Y-M-D the
            // maximum is (Y-18)-M-D. The range starts at 1949-1-1 and the wheel opens on 1995-1-1.
            DatePickerDialog.build()
                .setTitle("日期")
                .setMinTime(1949, 1, 1)
                .setMaxTime(year - 18, month, day)
                .setDefaultSelect(1995, 1, 1)
                .show(DateSelectedListener(this@PerfectDataActivity))
        }
        findViewById<SleLinearLayout>(R.id.ll_city).setOnClickListener {
            // Type 2 is passed to the address dialog, and the tag string distinguishes this dialog
            // instance in the fragment manager.
            DialogAddressSelect.newInstance(Bundle().apply {
                putSerializable("type", 2)
            }).setOnAddressSelectedListener(AddressSelectedListener(this@PerfectDataActivity))
                .show(supportFragmentManager, "DialogAddressSelect2")
        }
        findViewById<SleLinearLayout>(R.id.ll_zhi_ye).setOnClickListener {
            CustomWheelPickerDialog.build()
                .setTitle("职业")
                .addWheel(*list_zhi_ye.toTypedArray())
                .show(
                    JobWheelSelectedListener(this@PerfectDataActivity)
                )
        }
        findViewById<SleLinearLayout>(R.id.ll_xing_ge).setOnClickListener {
            CustomWheelPickerDialog.build()
                .setTitle("性格")
                .addWheel(*list_xing_ge.toTypedArray())
                .show(
                    CharacterWheelSelectedListener(this@PerfectDataActivity)
                )
        }
        findViewById<SleTextButton>(R.id.btn_submit).setOnClickListener {
            // Empty strings become null for avatar, birthday, job and character, so unset optional
            // fields are sent as null. The nickname is always sent as typed, and the last argument
            // is always empty.
            viewModel.request(
                avatar.takeIf { it.isNotEmpty() },
                findViewById<EditText>(R.id.et_nickname).text.toString(),
                findViewById<TextView>(R.id.tv_birthday).text.toString().takeIf { it.isNotEmpty() },
                hometown_cityid,
                job_id.takeIf { it.isNotEmpty() },
                character_id.takeIf { it.isNotEmpty() },
                ""
            )
        }
    }

    override fun processLogic() {
        // This local shadows the userBean field and only supplies the initial nickname text.
        val userBean = MyApplication.getInstance().storedUser
        findViewById<EditText>(R.id.et_nickname).setText(userBean.nickname)
        // Each emission appends to both lists without clearing them, so the wheels hold every name
        // received.
        viewModel.options.observe(this) {
            it.enum_job.forEach {
                list_zhi_ye.add(it.name)
            }
            it.enum_character.forEach {
                list_xing_ge.add(it.name)
            }
        }
    }


    /**
     * 选择文件
     * @param mode          0 是相册 1 是相机
     * @param maxSelectNum  可选取数量
     * @param multipleSelect       true 是多选模式 false 是单选模式
     */
    fun openPicture(mode: Int, maxSelectNum: Int, multipleSelect: Boolean) {
        // Mode 0 opens the gallery and any other value opens the camera. Both use the same crop,
        // compress and sandbox engines. Their request codes, CHOOSE_REQUEST and REQUEST_CAMERA,
        // are the two that onActivityResult accepts.
        if (mode == 0) {
            PictureSelector.create(mContext).openGallery(SelectMimeType.ofImage())
                    .setSelectorUIStyle(MyPictureSelectorStyle().WechatPictureSelectorStyle(mContext)) // 微信风格
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .setCropEngine(ImageFileCropEngine(mContext, 1, 1))
                    .setCompressEngine(ImageFileCompressEngine())
                    .setSandboxFileEngine(MeSandboxFileEngine())
                    .setSelectionMode(if (multipleSelect) SelectModeConfig.MULTIPLE else SelectModeConfig.SINGLE)
                    .isDisplayCamera(true)
                    .isWithSelectVideoImage(false)
                    .isDirectReturnSingle(true)
                    .setMaxSelectNum(maxSelectNum)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
        } else {
            PictureSelector.create(mContext)
                .openCamera(SelectMimeType.ofImage())
                .setCropEngine(ImageFileCropEngine(mContext, 1, 1))
                .setCompressEngine(ImageFileCompressEngine())
                .setSandboxFileEngine(MeSandboxFileEngine())
                .forResultActivity(PictureConfig.REQUEST_CAMERA)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK with one of the two picture request codes is processed; a cancel is just
        // logged, and other result codes are ignored.
        when (resultCode) {
            RESULT_OK -> if (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA) {
                val result = PictureSelector.obtainSelectorList(data)
                analyticalSelectResults(result)
            }
            RESULT_CANCELED -> Log.i(TAG, "onActivityResult PictureSelector Cancel")
        }
    }

    private fun analyticalSelectResults(result: MutableList<LocalMedia>) {
        for (media in result) {
            // Width and height are read from the file only when the selector left one of them at
            // 0, using the image or video size helper according to the mime type.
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
            // These log lines only record the selector's paths and sizes for each file and change
            // nothing.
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
        // Upload of the whole list is posted to the UI thread after every item has been inspected.
        runOnUiThread {
            fileUpload(result)
        }
    }

    override fun allFileUploadSuccess(uploadedUrls: MutableList<String>) {
        LogUtils.eTag("orange", "allFileUploadSuccess: $uploadedUrls")
        runOnUiThread {
            // Only the first uploaded URL is used: it is shown in the round image and becomes the
            // avatar sent on submit, so any further URLs are ignored.
            ImageLoader.loadHead(mContext, findViewById<RoundedImageView>(R.id.riv), uploadedUrls[0])
            avatar = uploadedUrls[0]
        }
    }
}
