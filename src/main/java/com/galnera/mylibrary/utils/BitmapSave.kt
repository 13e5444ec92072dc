/*
 * Writes a bitmap to the shared Pictures folder as a JPEG at quality 95. On Android 10 and later
 * it goes through MediaStore; before that it is written as a plain file and then media-scanned.
 */
package com.galnera.mylibrary.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream

/**
 * Saves the bitmap as a JPEG in the shared Pictures album (relativePath: a sub-folder, or none)
 * and returns its address; throws when the album can't be written.
 */
fun Bitmap.saveToAlbum(context: Context, fileName: String, relativePath: String?): Uri {
    // relativePath "x" gives Pictures/x, while null or empty gives Pictures itself.
    val folder = Environment.DIRECTORY_PICTURES + if (relativePath.isNullOrEmpty()) "" else "/$relativePath"
    if (Build.VERSION.SDK_INT >= 29) {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            put(MediaStore.Images.Media.RELATIVE_PATH, folder)
        }
        val resolver = context.contentResolver
        // A null uri or a null output stream means the entry couldn't be created or opened, and
        // both cases throw.
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            ?: throw IllegalStateException("album not writable")
        resolver.openOutputStream(uri)?.use { compress(Bitmap.CompressFormat.JPEG, 95, it) }
            ?: throw IllegalStateException("album not writable")
        return uri
    }
    @Suppress("DEPRECATION")
    val dir = File(Environment.getExternalStorageDirectory(), folder).apply { mkdirs() }
    val file = File(dir, fileName)
    FileOutputStream(file).use { compress(Bitmap.CompressFormat.JPEG, 95, it) }
    // The scan lets the gallery list the new file. It runs without a completion callback.
    MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), arrayOf("image/jpeg"), null)
    return Uri.fromFile(file)
}
