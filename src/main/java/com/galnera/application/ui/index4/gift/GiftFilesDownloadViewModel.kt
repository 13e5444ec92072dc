/*
 * Downloads a gift's VAP animation file to a given path and reports through the base view model's
 * result listener. downloadVapFile creates the parent directory and starts an EasyHttp download
 * bound to this view model. On completion it checks the MD5, then reports either the caller's code
 * or 10086.
 */
package com.galnera.application.ui.index4.gift

import com.blankj.utilcode.util.FileUtils
import com.galnera.mylibrary.base.BaseViewModel
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnDownloadListener
import java.io.File

/**
 * 下载礼物 VAP 动效文件。完成后 result(code, path)；md5 不为空且与文件不符时删掉文件并 result(10086, path)
 */
class GiftFilesDownloadViewModel : BaseViewModel() {

    fun downloadVapFile(code: Int, path: String, url: String, md5: String) {
        val file = File(path)
        // The parent directory must exist before the download writes the file into it.
        FileUtils.createOrExistsDir(file.parentFile)
        EasyHttp.download(this).url(url).file(file)
            .listener(object : OnDownloadListener {
                override fun onComplete(file: File) {
                    if (md5.isNotEmpty() && !FileUtils.getFileMD5ToString(file).equals(md5, true)) {
                        FileUtils.delete(file)
                        mOnRequestSucceedListener?.result(10086, path)
                        return
                    }
                    mOnRequestSucceedListener?.result(code, path)
                }

                override fun onError(file: File, e: Exception) {
                    // A failed download deletes the partial file and reports no result to the
                    // listener.
                    FileUtils.delete(file)
                }
            }).start()
    }
}
