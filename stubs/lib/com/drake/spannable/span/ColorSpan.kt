// Stand-in for the Spannable library's ColorSpan: a text colour, as an int or "#RRGGBB".
package com.drake.spannable.span

import android.graphics.Color
import android.text.style.ForegroundColorSpan

class ColorSpan(color: Int) : ForegroundColorSpan(color) {
    constructor(color: String) : this(Color.parseColor(color))
}
