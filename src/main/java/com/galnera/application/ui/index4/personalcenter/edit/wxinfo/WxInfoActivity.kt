/*
 * A screen for viewing, submitting and resetting a WeChat account and QR code for review. initAll
 * asks the view model for the current record, and the observer in processLogic enables or locks
 * the inputs and buttons by its status, fills the fields and copies the QR address into images.
 * Tapping the QR image opens a source dialog and then PictureSelector, and the chosen file goes to
 * the inherited fileUpload. The allFileUploadSuccess override then stores the uploaded address in
 * images. Submit posts EditWxInfoApi through EasyHttp, and reset goes through a confirm dialog and
 * the view model; both end by reloading the record, so the observer redraws the screen.
 */
package com.galnera.application.ui.index4.personalcenter.edit.wxinfo

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.freddy.silhouette.widget.button.SleTextButton
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.galnera.application.R
import com.galnera.application.ui.index4.personalcenter.dialog.DialogSelectPhoto
import com.galnera.application.utils.cos.BaseCosActivity
import com.galnera.mylibrary.base.BaseDialogFragment
import com.galnera.mylibrary.utils.ImageLoader
import com.galnera.mylibrary.utils.MyUtils
import com.galnera.mylibrary.widget.dialog.DialogCommon
import com.galnera.mylibrary.widget.dialog.DialogCommonBean
import com.galnera.mylibrary.widget.pictureselector.GlideEngine
import com.galnera.mylibrary.widget.pictureselector.ImageFileCompressEngine
import com.galnera.mylibrary.widget.pictureselector.MeSandboxFileEngine
import com.galnera.mylibrary.widget.pictureselector.MyPictureSelectorStyle
import com.kongzue.dialogx.dialogs.WaitDialog
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia

class WxInfoActivity : BaseCosActivity() {

    /**
     * The viewModels() delegate creates this view model lazily on first access, scoped to the
     * activity, so it survives configuration changes.
     */
    private val viewModel: WxInfoViewModel by viewModels()

    /**
     * The QR code address, where empty means none. The observer, the upload callback and the reset
     * listener write it; submit reads it and sends an empty value as null.
     */
    private var images: String = ""

    override fun getLayoutRes(): Int = R.layout.activity_wx_info

    override fun initAll() {
        BarUtils.setStatusBarColor(this, Color.WHITE)
        BarUtils.setStatusBarLightMode(this, true) //状态栏字母颜色

        findViewById<TextView>(R.id.tv_topbar_title).text = "微信认证"

        // The answer is not returned here; it arrives through wxInfoData, which processLogic
        // observes.
        viewModel.requestMyWxInfoData()
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            onBackPressed()
        }
        //微信二维码
        findViewById<ImageView>(R.id.iv_wx_info).setOnClickListener {
            val bundle = Bundle()
            bundle.putSerializable("type", 1)
            // The ?. call means show is skipped if setRequestResultListener returns null.
            DialogSelectPhoto.newInstance(bundle)
                .setRequestResultListener(BaseDialogFragment.OnRequestSucceedListener { type, _ ->
                    // 1 = album, 2 = camera, 0 = cancelled
                    if (type != 0) openPicture(type)
                })
                ?.show(supportFragmentManager, "DialogSelectPhoto")
        }
        //重置
        findViewById<SleTextButton>(R.id.btn_reset).setOnClickListener {
            //提示会清空
            //如有微信号、微信二维码
            val dialogCommonBean = DialogCommonBean()
            dialogCommonBean.btnTextL = "取消"
            dialogCommonBean.btnTextR = "确定"
            // The lambda runs only on confirmation. The view model reports the reset through the
            // type 1 branch of setRequestSucceedListener in processLogic.
            DialogCommon(
                mContext, "确定要重置微信信息吗？", "重置将清空已填写的微信信息，再次提交会重新审核",
                dialogCommonBean
            ) {
                viewModel.requestResetWxInfo()
            }.show()
        }
        //提交
        findViewById<SleTextButton>(R.id.btn_submit).setOnClickListener {
            val etWxInfo: EditText = findViewById(R.id.et_account)
            val account = etWxInfo.text.toString()
            // Either value alone is enough. For example, an account with no image passes and sends
            // wx_qrcode as null.
            if (account.isEmpty() && images.isEmpty()) {
                ToastUtils.showShort("请输入微信号或微信二维码")
                return@setOnClickListener
            }
            // Both callbacks in report dismiss this wait dialog.
            WaitDialog.show("")
            // ifEmpty { null } turns a blank field into null instead of sending an empty string.
            val api = EditWxInfoApi()
                .setWx_no(account.ifEmpty { null })
                .setWx_qrcode(images.ifEmpty { null })
            report(api)
        }
        //提交不可点
        findViewById<SleTextButton>(R.id.btn_submit_un_enable).setOnClickListener {
            ToastUtils.showShort("审核已通过，请重置后再修改")
        }
    }

    override fun processLogic() {
        // Runs for each record delivered, including the reloads after submit and after reset, so
        // all screen states come from here.
        viewModel.wxInfoData.observe(this) {
            // A null record shows the editable form, inputs enabled, with the normal submit button
            // and no review text.
            if (it == null) {
                findViewById<EditText>(R.id.et_account).isEnabled = true
                findViewById<ImageView>(R.id.iv_wx_info).isEnabled = true
                findViewById<LinearLayout>(R.id.ll_button1).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_button2).visibility = View.GONE
                findViewById<TextView>(R.id.tv_sh_yes).visibility = View.GONE
                findViewById<TextView>(R.id.tv_sh_no).visibility = View.GONE
                LogUtils.eTag("orange", "未认证")
                findViewById<SleTextButton>(R.id.btn_submit).visibility = View.VISIBLE
                findViewById<SleTextButton>(R.id.btn_submit_un_enable).visibility = View.GONE
                return@observe
            }
            // Status 0 disables both inputs and hides both submit buttons. Status 1 swaps in the
            // disabled-looking button that only toasts. Status 2 shows the remark, enables the
            // inputs again and keeps submit available. Any other value leaves visibility as it was
            // but still fills the fields below.
            when (it.status) {
                0 -> {
                    findViewById<EditText>(R.id.et_account).isEnabled = false
                    findViewById<ImageView>(R.id.iv_wx_info).isEnabled = false

                    findViewById<LinearLayout>(R.id.ll_button1).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_button2).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_sh_yes).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_sh_no).visibility = View.GONE
                    findViewById<SleTextButton>(R.id.btn_submit).visibility = View.GONE
                    findViewById<SleTextButton>(R.id.btn_submit_un_enable).visibility =
                        View.GONE
                }
                1 -> {
                    findViewById<LinearLayout>(R.id.ll_button1).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_button2).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_sh_yes).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_sh_no).visibility = View.GONE
                    findViewById<SleTextButton>(R.id.btn_submit).visibility = View.GONE
                    findViewById<SleTextButton>(R.id.btn_submit_un_enable).visibility =
                        View.VISIBLE
                }
                2 -> {
                    findViewById<EditText>(R.id.et_account).isEnabled = true
                    findViewById<ImageView>(R.id.iv_wx_info).isEnabled = true
                    findViewById<LinearLayout>(R.id.ll_button1).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_button2).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_sh_yes).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_sh_no).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_sh_no).text = "审核未通过：" + it.remark
                    findViewById<SleTextButton>(R.id.btn_submit).visibility = View.VISIBLE
                    findViewById<SleTextButton>(R.id.btn_submit_un_enable).visibility =
                        View.GONE
                }
            }
            // Fields are filled for every non-null record whatever its status, and a null wx_no
            // shows as empty text.
            findViewById<EditText>(R.id.et_account).setText(it.wx_no ?: "")
            ImageLoader.loadImageDefault(
                mContext, findViewById<ImageView>(R.id.iv_wx_info),
                it.wx_qrcode, com.chatapp.yinyuan.R.mipmap.ic_add_image
            )
            // Keeps images in step with the server record, so pressing submit without picking a
            // new photo resends the existing QR address. A null address becomes empty, which
            // submit later sends as null.
            images = it.wx_qrcode ?: ""
        }
        // Only type 1 is handled. Local state is cleared before the reload, so the form stays
        // empty if the reloaded record is null.
        viewModel.setRequestSucceedListener { type: Int, _: Any? ->
            if (type == 1) {
                images = ""
                findViewById<EditText>(R.id.et_account).setText("")
                ImageLoader.loadImageDefault(
                    mContext, findViewById<ImageView>(R.id.iv_wx_info), "",
                    com.chatapp.yinyuan.R.mipmap.ic_add_image
                )
                viewModel.requestMyWxInfoData()
            }
        }
    }

    /**
     * Type 2 (camera) opens the camera and 1 (album) the gallery. Request codes 909 and 188 must
     * match the ones checked in onActivityResult.
     */
    fun openPicture(type: Int) {
        // Any type other than 2 opens the gallery. Since the dialog listener drops 0, type 1 lands
        // in the else branch.
        if (type == 2) {
            PictureSelector.create(mContext)
                .openCamera(SelectMimeType.ofImage())
                .setCompressEngine(ImageFileCompressEngine())
                .setSandboxFileEngine(MeSandboxFileEngine())
                .forResultActivity(PictureConfig.REQUEST_CAMERA)
        } else {
            // Single mode with a maximum of one keeps the upload list to one item. The video
            // limits below have no effect on choice because the mime type is image only.
            PictureSelector.create(mContext)
                .openGallery(SelectMimeType.ofImage())
                .setSelectorUIStyle(MyPictureSelectorStyle().WechatPictureSelectorStyle(mContext))
                .setImageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎
                .setCompressEngine(ImageFileCompressEngine())
                .setSandboxFileEngine(MeSandboxFileEngine())
                .setSelectionMode(SelectModeConfig.SINGLE) // 多选 or 单选  单选：SelectModeConfig.SINGLE 多选：SelectModeConfig.MULTIPLE
                .isDisplayCamera(true)    //是否显示拍照按钮
                .isWithSelectVideoImage(false)
                .isDirectReturnSingle(true)  //单选的时候是否直接开始剪切或者直接返回
                .setMaxSelectNum(1)
                .setMaxVideoSelectNum(1)
                .setMaxVideoSelectNum(1)
                .setFilterVideoMinSecond(0)     //设置可选视频的最小时长, 单位秒
                .setFilterVideoMaxSecond(300)   //设置可选视频的最大时长, 单位秒
                .setSelectMaxDurationSecond(300)  // 选择视频最大时长
                .setRecordVideoMaxSecond(300)
                .forResult(PictureConfig.CHOOSE_REQUEST);
        }
    }

    /**
     * Only these two request codes are read on RESULT_OK. Any other code with RESULT_OK falls
     * through without action.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            RESULT_OK -> if (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA) {
                // Reads the chosen or captured media back from the result intent.
                val result = PictureSelector.obtainSelectorList(data)
                analyticalSelectResults(result)
            }

            // Cancelling only logs, so images and the preview keep their previous values.
            RESULT_CANCELED -> Log.i(TAG, "onActivityResult PictureSelector Cancel")
        }
    }

    private fun analyticalSelectResults(result: ArrayList<LocalMedia>) {
        // runOnUiThread runs the block at once when already on the UI thread, and otherwise posts
        // it there.
        runOnUiThread {
            fileUpload(result)
        }
    }

    /**
     * Overrides the base class callback. The preview update is posted with runOnUiThread so it
     * works even if this callback arrives on another thread.
     */
    override fun allFileUploadSuccess(uploadedUrls: MutableList<String>) {
        LogUtils.eTag("orange", "allFileUploadSuccess: $uploadedUrls")
        // The string MyUtils.listToString builds from the uploaded addresses becomes both the
        // submitted wx_qrcode and the preview source.
        images = MyUtils.listToString(uploadedUrls)
        LogUtils.eTag("orange", "images: $images")
        runOnUiThread {
            ImageLoader.loadImageDefault(
                mContext, findViewById<ImageView>(R.id.iv_wx_info), images,
                com.chatapp.yinyuan.R.mipmap.ic_add_image
            )
        }
    }

    /**
     * The server answer is not parsed. Success only reloads the record, and failure only shows a
     * toast.
     */
    private fun report(api: EditWxInfoApi) {
        EasyHttp.post(this)
            .api(api)
            .request(object : OnHttpListener<Any?> {
                override fun onSucceed(result: Any?) {
                    WaitDialog.dismiss()
                    // The reload lets the observer apply the server's new status. For example,
                    // status 0 locks both inputs and hides both submit buttons.
                    viewModel.requestMyWxInfoData()
                }

                override fun onFail(e: Exception?) {
                    WaitDialog.dismiss()
                    // A null exception or message gives a toast with empty text.
                    ToastUtils.showShort(e?.message ?: "")
                }
            })
    }

}
