/*
 * Shows a bottom-anchored dialog where the user picks one of several invite images, then shares it
 * to WeChat, saves it to the photo album or copies a link. The view model's items list drives
 * the screen. processLogic observes it, and each emission runs loadBanner, which fills a gallery
 * banner and mirrors the selected page into the iv_share_image view and into shareUrl. The click
 * handlers from setListener read that same view and field. Sharing and saving snapshot the
 * currently displayed iv_share_image into a bitmap, while copying prefers the user's invite_url
 * and falls back to shareUrl.
 */
package com.galnera.application.ui.index4.invite.dialog

import android.Manifest
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.galnera.application.MyApplication
import com.galnera.application.R
import com.galnera.mylibrary.base.BaseDialogFragment
import com.galnera.mylibrary.demo.banner.ImageAdapter
import com.galnera.mylibrary.utils.ImageLoader
import com.galnera.mylibrary.utils.imagesave.ActivityResultLauncherCompat
import com.galnera.mylibrary.utils.imagesave.ViewShotUtil
import com.galnera.mylibrary.utils.saveToAlbum
import com.kongqw.wechathelper.WeChatClient
import com.kongqw.wechathelper.enums.Scene
import com.kongqw.wechathelper.listener.OnWeChatShareListener
import com.makeramen.roundedimageview.RoundedImageView
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener

/**
 * Create instances through newInstance, so that the type and user_id values arrive in the
 * arguments bundle that initAll reads.
 */
class DialogShare : BaseDialogFragment() {

    private var api: IWXAPI? = null
    private val viewModel: DialogShareViewModel by viewModels()

    private var type = 1
    private var user_id = ""
    /**
     * Holds the URL of the image now shown in iv_share_image. It stays empty until items
     * delivers a non-empty list, so copying before that, while invite_url is null, copies an empty
     * string.
     */
    private var shareUrl = ""

    /**
     * Used only below API level 29, to request storage read and write permission before saving the
     * image.
     */
    private val launcherCompat = ActivityResultLauncherCompat(
        this, ActivityResultContracts.RequestMultiplePermissions()
    )


    companion object {
        // Sets args as the fragment arguments, so they survive fragment recreation; initAll
        // expects an Int under "type" and a String under "user_id".
        fun newInstance(args: Bundle): DialogShare {
            val fragment = DialogShare()
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * Styling is applied in onStart because the dialog and its window exist by then. The
     * transparent background lets the layout's own shape show, and the full screen width makes the
     * bottom-gravity sheet span edge to edge.
     */
    override fun onStart() {
        super.onStart()
        dialog!!.window?.setBackgroundDrawable(
            ColorDrawable(
                ContextCompat.getColor(
                    context, com.shengda.base.R.color.transparent
                )
            )
        )
        dialog!!.window?.setGravity(Gravity.BOTTOM)
        dialog!!.window?.setLayout(ScreenUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog!!.window?.setWindowAnimations(com.chatapp.yinyuan.R.style.ShowDialogBottom)
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_share
    }

    /**
     * Returns the non-null mContext, so the ContextCompat and ImageLoader calls below get a
     * Context rather than a Context?.
     */
    override fun getContext(): Context {
        return mContext
    }

    /**
     * Missing arguments fall back to type 1 and an empty user_id. Both WeChat buttons are hidden
     * here, so their handlers in setListener only run if the buttons become visible again.
     */
    override fun initAll() {
        type = arguments?.getInt("type") ?: 1
        user_id = arguments?.getString("user_id") ?: ""
        api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", false)

        requireView().findViewById<TextView>(R.id.ll_wx).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.ll_wx_m).visibility = View.GONE
    }

    override fun setListener() {
        requireView().findViewById<TextView>(R.id.ll_wx).setOnClickListener {
            // Only an already loaded, empty image list blocks sharing
            if (viewModel.items.value?.isEmpty() == true) {
                return@setOnClickListener
            }
            startShare(1)
        }
        requireView().findViewById<TextView>(R.id.ll_wx_m).setOnClickListener {
            // Same guard as the session button, written inversely: a null value, meaning nothing
            // has loaded yet, still allows sharing of whatever iv_share_image currently shows.
            if (viewModel.items.value?.isEmpty() != true) {
                startShare(2)
            }
        }

        // ll_download and ll_copy are looked up as nullable, so a layout without them causes no
        // crash.
        requireView().findViewById<TextView?>(R.id.ll_download)?.setOnClickListener {
            if (viewModel.items.value?.isEmpty() != true) {
                if (requireView().findViewById<RoundedImageView?>(R.id.iv_share_image) != null) {
                    requireView().findViewById<RoundedImageView?>(R.id.iv_share_image)?.let {
                        saveImage(it)
                    }
                }
            }
        }

        requireView().findViewById<TextView?>(R.id.ll_copy)?.setOnClickListener {
            // Prefers the current user's invite_url and copies shareUrl, the selected image's
            // address, only when that is null.
            val url = MyApplication.getInstance().storedUser.invite_url
            ClipboardUtils.copyText(if (url == null) shareUrl else url)
            ToastUtils.showShort("已复制")
        }
    }

    override fun processLogic() {
        // Each emission builds the banner setup again in loadBanner, with the fragment as
        // lifecycle owner of the observation.
        viewModel.items.observe(this) {
            loadBanner(it)
        }
        viewModel.setRequestSucceedListener { _, _ -> }
    }

    /**
     * A value of 1 targets a single chat (Scene.Session); any other value, here 2 from ll_wx_m,
     * posts to Timeline. The two branches differ only in that argument. Only success dismisses the
     * dialog; every other outcome leaves it open and shows a toast.
     */
    private fun startShare(scene: Int) {
        val bitmapFromView = ViewShotUtil().getBitmapFromView(requireView().findViewById<RoundedImageView>(R.id.iv_share_image))

        if (scene == 1) {
            WeChatClient.shareImage(
                bitmapFromView, Scene.Session, object : OnWeChatShareListener {
                    override fun onWeChatShareSuccess(resp: SendMessageToWX.Resp) {
                        ToastUtils.showShort("分享成功")
                        dialog?.dismiss()
                    }

                    override fun onWeChatShareAuthDenied(resp: SendMessageToWX.Resp) {
                        ToastUtils.showShort("分享被拒绝，请检查包名或签名与注册信息是否相符")
                    }

                    override fun onWeChatShareCancel(resp: SendMessageToWX.Resp) {
                        ToastUtils.showShort("取消分享")
                    }

                    override fun onWeChatShareError(resp: SendMessageToWX.Resp) {
                        ToastUtils.showShort("分享失败")
                    }

                    override fun onNotInstall() {
                        ToastUtils.showShort("微信未安装")
                    }

                    override fun onWeChatShareSentFailed(resp: SendMessageToWX.Resp) {
                        ToastUtils.showShort("分享失败")
                    }

                    override fun onWeChatShareStart() {

                    }


                })
        } else {
            WeChatClient.shareImage(
                bitmapFromView, Scene.Timeline, object : OnWeChatShareListener {
                    override fun onWeChatShareSuccess(resp: SendMessageToWX.Resp) {
                        ToastUtils.showShort("分享成功")
                        dialog?.dismiss()
                    }

                    override fun onWeChatShareAuthDenied(resp: SendMessageToWX.Resp) {
                        ToastUtils.showShort("分享被拒绝，请检查包名或签名与注册信息是否相符")
                    }

                    override fun onWeChatShareCancel(resp: SendMessageToWX.Resp) {
                        ToastUtils.showShort("取消分享")
                    }

                    override fun onWeChatShareError(resp: SendMessageToWX.Resp) {
                        ToastUtils.showShort("分享失败")
                    }

                    override fun onNotInstall() {
                        ToastUtils.showShort("微信未安装")
                    }

                    override fun onWeChatShareSentFailed(resp: SendMessageToWX.Resp) {
                        ToastUtils.showShort("分享失败")
                    }

                    override fun onWeChatShareStart() {

                    }


                })
        }
    }

    /**
     * An empty list leaves the preview and shareUrl unchanged, yet the banner is still built and
     * the progress bar still hidden. With three URLs, the first is shown at once, and a later
     * onPageSelected(2) swaps in the third.
     */
    private fun loadBanner(data: MutableList<String>) {
        if (data.size > 0) {
            ImageLoader.loadImage(
                context, requireView().findViewById<ImageView>(R.id.iv_share_image), data?.get(0)
            )
            shareUrl = data?.get(0) ?: ""
        }

        // Converts 10 dp to pixels once, so the adapter's item corners and the banner's own
        // rounding match.
        val radius = SizeUtils.dp2px(10f).toFloat()
        val mBanner = requireView().findViewById<Banner<String, ImageAdapter>>(R.id.banner)
        val imageAdapter = ImageAdapter(data, radius)
        // Ties the banner to the hosting activity's lifecycle, cast to LifecycleOwner.
        mBanner.addBannerLifecycleObserver(activity as LifecycleOwner)
        mBanner.setBannerRound(radius)
        mBanner.setAdapter(imageAdapter)
        mBanner.setBannerGalleryEffect(30, 37)
        imageAdapter.setOnBannerListener { _, _ -> }
        mBanner.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Keeps the preview and shareUrl in step with the swiped-to page, which is what makes
            // share, save and copy act on the chosen image.
            override fun onPageSelected(position: Int) {
                ImageLoader.loadImage(
                    context, requireView().findViewById<ImageView>(R.id.iv_share_image), data?.get(position)
                )
                shareUrl = data?.get(position) ?: ""
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        (requireView().findViewById<ProgressBar>(R.id.progress)).setVisibility(View.GONE)
    }

    /**
     * From API 29 the album save runs directly. Below that, READ_EXTERNAL_STORAGE and
     * WRITE_EXTERNAL_STORAGE are requested first, and the save runs in the launcher callback once
     * both are granted.
     */
    private fun saveImage(view: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveImageInternal(view)
            return
        }
        launcherCompat.launch(
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) { granted ->
            if (granted.values.all { it }) saveImageInternal(view)
        }
    }

    /**
     * Snapshots the view into a bitmap and writes it to the album as invite_image.jpg. On success
     * it shows a toast and dismisses the dialog; any exception is rethrown unchanged to the
     * caller.
     */
    private fun saveImageInternal(view: View) {
        try {
            val bitmap = ViewShotUtil().getBitmapFromView(view)
            bitmap.saveToAlbum(
                mContext, "invite_image.jpg", null
            )
            ToastUtils.showShort("保存成功")
            dialog?.dismiss()
        } catch (e: Throwable) {
            throw e
        }
    }
}
