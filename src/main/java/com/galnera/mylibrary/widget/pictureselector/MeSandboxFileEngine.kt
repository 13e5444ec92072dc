/*
 * Answers the selector's uri-to-file step synchronously, keying the answer by the srcPath it was
 * given so the selector can match it.
 */
package com.galnera.mylibrary.widget.pictureselector

import android.content.Context
import com.luck.picture.lib.engine.UriToFileTransformEngine
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import com.luck.picture.lib.utils.SandboxTransformUtils

/**
 * 把选中的文件（uri）复制到应用沙盒，交回沙盒路径
 */
class MeSandboxFileEngine : UriToFileTransformEngine {

    override fun onUriToFileAsyncTransform(
        context: Context?,
        srcPath: String?,
        mimeType: String?,
        call: OnKeyValueResultCallbackListener?
    ) {
        // The sandbox copy runs on the calling thread, and its returned path is passed on as the
        // value.
        call?.onCallback(srcPath, SandboxTransformUtils.copyPathToSandbox(context, srcPath, mimeType))
    }
}
