/*
 * Takes a camera photo, uploads it through the base activity's upload flow, and sends the
 * resulting URL to the view model for real-person verification. The submit button opens the camera
 * via PictureSelector; the photo comes back in onActivityResult and goes to fileUpload, and the
 * base class calls allFileUploadSuccess when uploads finish. processLogic leaves the screen when
 * the view model reports code 100 or 3.
 */
package com.galnera.application.ui.index4.authenticationcenter.realperson

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.chatapp.yinyuan.R
import com.freddy.silhouette.widget.button.SleTextButton
import com.galnera.application.utils.cos.BaseCosActivity
import com.galnera.mylibrary.widget.pictureselector.ImageFileCompressEngine
import com.galnera.mylibrary.widget.pictureselector.MeSandboxFileEngine
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia

class RealPersonActivity : BaseCosActivity() {

    override fun getLayoutRes(): Int = com.galnera.application.R.layout.activity_real_person

    private val viewModel: RealPersonViewModel by viewModels()


    override fun initAll() {
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<TextView>(R.id.tv_topbar_title).text = "真人认证"
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            onBackPressed()
        }

        findViewById<SleTextButton>(com.galnera.application.R.id.btn_submit).setOnClickListener {
            PictureSelector.create(mContext)
                .openCamera(SelectMimeType.ofImage())//拍照
                .setCompressEngine(ImageFileCompressEngine())
                .setSandboxFileEngine(MeSandboxFileEngine())
                .forResultActivity(PictureConfig.REQUEST_CAMERA)
        }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Results under either the gallery or camera request code are processed; any other
            // request code with RESULT_OK is ignored.
            if (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA) {
                val result = PictureSelector.obtainSelectorList(data)
                analyticalSelectResults(result)
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Cancelling only logs, so nothing is uploaded and the screen stays open.
            Log.i(TAG, "onActivityResult PictureSelector Cancel")
        }

    }

    private fun analyticalSelectResults(result: List<LocalMedia>) {
        // The list is copied into a mutable list for fileUpload, and the call is posted to the UI
        // thread.
        runOnUiThread { fileUpload(result.toMutableList()) }
    }

    override fun allFileUploadSuccess(uploadedUrls: MutableList<String>) {
        LogUtils.eTag("orange","allFileUploadSuccess: $uploadedUrls")
        // Only the first uploaded URL is sent; with one photo taken, that is its URL.
        viewModel.requestImage(uploadedUrls[0])
    }


    override fun processLogic() {
        viewModel.setRequestSucceedListener { code, s ->
            when(code){
                100->{
                    onBackPressed()
                }
                3->{
                    onBackPressed()
                }
            }
        }
    }

    /**
     * Only defers to the base class; nothing is reloaded on return.
     */
    override fun onResume() {
        super.onResume()

    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
