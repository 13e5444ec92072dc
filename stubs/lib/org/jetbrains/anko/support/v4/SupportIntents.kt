// Stand-in for the Anko support library's Fragment activity-start helpers.
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import org.jetbrains.anko.internals.AnkoInternals

/** Starts activity T from the fragment's activity; each pair becomes an intent extra. */
inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(requireActivity(), T::class.java, params)

/** Starts activity T for a result delivered to this fragment's onActivityResult. */
inline fun <reified T : Activity> Fragment.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) {
    val intent = Intent(requireActivity(), T::class.java)
    AnkoInternals.fillIntentArguments(intent, params)
    startActivityForResult(intent, requestCode)
}
