/*
 * Gives the picker a new default PictureSelectorStyle on each call; the context is not used.
 */
package com.galnera.mylibrary.widget.pictureselector

import android.content.Context
import com.luck.picture.lib.style.PictureSelectorStyle

/**
 * 选择器界面样式：使用 PictureSelector 的默认样式
 */
class MyPictureSelectorStyle {

    fun WechatPictureSelectorStyle(context: Context): PictureSelectorStyle {
        return PictureSelectorStyle()
    }
}
