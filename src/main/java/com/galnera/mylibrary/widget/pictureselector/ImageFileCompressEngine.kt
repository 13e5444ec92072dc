/*
 * Runs on the caller's thread and answers every uri before returning.
 */
package com.galnera.mylibrary.widget.pictureselector

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener

/**
 * 压缩引擎：不压缩，每个文件原样交回（压缩路径为 null）。
 * 回调的 key 与 PictureSelector 登记的路径一致：file uri 用其路径，content uri 用整个字符串。
 */
class ImageFileCompressEngine : CompressFileEngine {

    override fun onStartCompress(
        context: Context?,
        source: ArrayList<Uri>?,
        call: OnKeyValueResultCallbackListener?
    ) {
        // A null source list or a null callback produces no answers at all.
        source?.forEach { uri ->
            val key = if (ContentResolver.SCHEME_FILE == uri.scheme) uri.path else uri.toString()
            call?.onCallback(key, null)
        }
    }
}
