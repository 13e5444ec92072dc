/*
 * Stands in for the uCrop-based crop engine (uCrop is not on the build). No crop screen is opened:
 * a single picture is copied whole to the destination the selector asked for and handed back as the
 * crop result; for several pictures each is reported uncropped. The answer goes to the selector's
 * fragment the way a crop activity's result would.
 */
package com.galnera.mylibrary.widget.pictureselector

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import com.luck.picture.lib.engine.CropFileEngine
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

class ImageFileCropEngine(
    private val context: Context,
    private val ratioX: Int,
    private val ratioY: Int
) : CropFileEngine {

    override fun onStartCrop(
        fragment: Fragment,
        srcUri: Uri?,
        destinationUri: Uri?,
        dataSource: ArrayList<String>?,
        requestCode: Int
    ) {
        val data = Intent()
        if ((dataSource?.size ?: 0) <= 1) {
            if (srcUri != null && destinationUri != null && copy(fragment, srcUri, destinationUri)) {
                data.putExtra(MediaStore.EXTRA_OUTPUT, destinationUri)
            }
        } else {
            val array = JSONArray()
            dataSource?.forEach { _ -> array.put(JSONObject().put("outPutPath", "")) }
            data.putExtra(MediaStore.EXTRA_OUTPUT, array.toString())
        }
        Handler(Looper.getMainLooper()).post {
            if (fragment.isAdded) {
                @Suppress("DEPRECATION")
                fragment.onActivityResult(requestCode, Activity.RESULT_OK, data)
            }
        }
    }

    private fun copy(fragment: Fragment, srcUri: Uri, destinationUri: Uri): Boolean {
        return try {
            val out = File(destinationUri.path ?: return false)
            out.parentFile?.mkdirs()
            val input = fragment.requireContext().contentResolver.openInputStream(srcUri) ?: return false
            input.use { i -> out.outputStream().use { o -> i.copyTo(o) } }
            true
        } catch (e: Exception) {
            false
        }
    }
}
