package com.galnera.mylibrary.utils

import com.blankj.utilcode.util.Utils

/** Folders the app writes its downloads and recordings to, inside its own storage. */
object Constants {
    val FILE_PATH: String get() = (Utils.getApp().getExternalFilesDir(null) ?: Utils.getApp().filesDir).path
    val AUDIO_PATH: String get() = "$FILE_PATH/audio"
}
