package com.galnera.mylibrary.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModel
import com.galnera.mylibrary.R
import com.hjq.http.listener.OnHttpListener
import com.kongzue.dialogx.dialogs.WaitDialog
import okhttp3.Call

/**
 * ViewModels make their requests with themselves as owner and listener, and hand results to the
 * screen through mOnRequestSucceedListener. Requests still under way when the ViewModel is
 * cleared deliver nothing.
 */
open class BaseViewModel : ViewModel(), LifecycleOwner, OnHttpListener<Any> {
    private val registry = LifecycleRegistry.createUnsafe(this).apply {
        currentState = Lifecycle.State.RESUMED
    }
    override val lifecycle: Lifecycle get() = registry

    var mOnRequestSucceedListener: OnRequestSucceedListener? = null

    /** Set by a request that shows the loading dialog while it runs. */
    var dialogAllowedShow = false

    fun setRequestSucceedListener(listener: OnRequestSucceedListener) {
        mOnRequestSucceedListener = listener
    }

    override fun onStart(call: Call?) {
        if (dialogAllowedShow) {
            WaitDialog.show(R.string.http_loading)
        }
    }

    override fun onSucceed(result: Any) {
    }

    override fun onFail(e: Exception) {
    }

    override fun onEnd(call: Call?) {
        if (dialogAllowedShow) {
            WaitDialog.dismiss()
        }
    }

    override fun onCleared() {
        registry.currentState = Lifecycle.State.DESTROYED
        super.onCleared()
    }

    fun interface OnRequestSucceedListener {
        fun result(code: Int, data: Any?)
    }
}
