package com.galnera.mylibrary.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat

/** An on/off switch: isChecked, and setOnCheckedChangeListener { button, checked -> } on each change. */
class SwitchButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwitchCompat(context, attrs)
