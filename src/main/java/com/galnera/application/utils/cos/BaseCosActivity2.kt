package com.galnera.application.utils.cos

import com.luck.picture.lib.entity.LocalMedia

/**
 * BaseCosActivity for screens with more than one kind of upload: the type given to fileUpload
 * comes back with the uploaded urls.
 */
abstract class BaseCosActivity2 : BaseCosActivity() {

    private var uploadType = 0

    /** 全部上传成功，type 为 fileUpload 传入的类型（主线程） */
    abstract fun allFileUploadSuccess(type: Int, uploadedUrls: MutableList<String>)

    fun fileUpload(type: Int, list: MutableList<LocalMedia>) {
        uploadType = type
        fileUpload(list)
    }

    final override fun allFileUploadSuccess(uploadedUrls: MutableList<String>) {
        allFileUploadSuccess(uploadType, uploadedUrls)
    }
}
