/*
 * Stands in for the cloud-store upload base: the cloud store can't be had here, so each picked file
 * is posted to the app server's api/common/upload (multipart field "file", token as form field and
 * header), one after the other. The server answers data {"url": ...}.
 */
package com.galnera.application.utils.cos

import com.blankj.utilcode.util.ToastUtils
import com.galnera.application.MyApplication
import com.galnera.mylibrary.base.BaseActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.luck.picture.lib.entity.LocalMedia
import com.tencent.mmkv.MMKV
import java.io.File
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Subclasses receive the uploaded urls through allFileUploadSuccess once every file in a
 * fileUpload call has been posted.
 */
abstract class BaseCosActivity : BaseActivity() {

    /** 全部上传成功，urls 与 fileUpload 传入的顺序一致（主线程） */
    abstract fun allFileUploadSuccess(uploadedUrls: MutableList<String>)

    /**
     * Uploads the files one by one on a new thread while the loading dialog shows. An empty list
     * returns at once, with no dialog and no callback. The first failure stops the remaining
     * uploads and shows its message as a toast instead of calling back.
     */
    fun fileUpload(list: MutableList<LocalMedia>) {
        if (list.isEmpty()) {
            return
        }
        // The base address comes from the MMKV key back_url, and a missing trailing slash is
        // added, so "x" and "x/" both become "x/api/common/upload".
        var baseUrl = MMKV.defaultMMKV().decodeString("back_url", "") ?: ""
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/"
        }
        val url = baseUrl + "api/common/upload"
        val token = MyApplication.getInstance().token ?: ""
        // Copies the list, so later changes the caller makes to it don't reach the upload thread.
        val medias = list.toList()
        showDialog()
        Thread {
            try {
                val urls = mutableListOf<String>()
                for (media in medias) {
                    urls.add(upload(url, token, media))
                }
                // The dialog and the callback are handled back on the main thread.
                runOnUiThread {
                    hideDialog()
                    allFileUploadSuccess(urls)
                }
            } catch (e: Exception) {
                runOnUiThread {
                    hideDialog()
                    ToastUtils.showShort(e.message ?: "上传失败")
                }
            }
        }.start()
    }

    /**
     * Posts one file and returns the url the server gives for it. Throws IOException when the
     * media has no path or the server's code isn't 1.
     */
    private fun upload(url: String, token: String, media: LocalMedia): String {
        // Prefers the compressed file, then the cropped one, then the real path, then the plain
        // path, and sends the first that isn't empty.
        val path = listOf(media.compressPath, media.cutPath, media.realPath, media.path)
            .firstOrNull { !it.isNullOrEmpty() } ?: throw IOException("文件不存在")
        val file = File(path)
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("token", token)
            .addFormDataPart("file", file.name, file.asRequestBody(media.mimeType?.toMediaTypeOrNull()))
            .build()
        val request = Request.Builder().url(url).header("token", token).post(body).build()
        client.newCall(request).execute().use { response ->
            val json: JsonObject = JsonParser.parseString(response.body?.string() ?: "").asJsonObject
            // A missing code counts as failure. The server's message is used only when it is a
            // plain value.
            if (json.get("code")?.asInt != 1) {
                val message = json.get("message")?.takeIf { it.isJsonPrimitive }?.asString
                throw IOException(message ?: "上传失败")
            }
            return json.getAsJsonObject("data").get("url").asString
        }
    }

    companion object {
        /**
         * One client is shared by every instance and upload thread.
         */
        private val client = OkHttpClient()
    }
}
