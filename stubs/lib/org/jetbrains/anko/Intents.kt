// Stand-in for the Anko commons library's activity-start helpers.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import org.jetbrains.anko.internals.AnkoInternals

/** Starts activity T; each pair becomes an intent extra. */
inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)

/** Starts activity T for a result with requestCode; each pair becomes an intent extra. */
inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) {
    val intent = Intent(this, T::class.java)
    AnkoInternals.fillIntentArguments(intent, params)
    startActivityForResult(intent, requestCode)
}
