// Stand-in for the Anko commons library's TextView colour properties (write-only there too).
package org.jetbrains.anko

import android.widget.TextView
import androidx.core.content.ContextCompat

var TextView.textColor: Int
    @Deprecated("write-only", level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException()
    set(value) = setTextColor(value)

var TextView.textColorResource: Int
    @Deprecated("write-only", level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException()
    set(value) = setTextColor(ContextCompat.getColor(context, value))
