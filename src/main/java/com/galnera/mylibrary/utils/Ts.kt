/*
 * Shows the given text as a short toast in that context.
 */
package com.galnera.mylibrary.utils

import android.content.Context
import android.widget.Toast

/** Short toasts. */
object Ts {
    @JvmStatic
    fun show(context: Context, text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
