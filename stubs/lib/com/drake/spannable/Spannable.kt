// Stand-in for the Spannable library's CharSequence extensions (com.drake.spannable, not served).
// A "what" is a span object, an array or list of them, or (from replaceSpan) a CharSequence that
// replaces the matched text.
package com.drake.spannable

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned

/** Sets what over the whole text. */
fun CharSequence.setSpan(what: Any?, flags: Int = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE): CharSequence {
    val builder = SpannableStringBuilder(this)
    applySpans(builder, what, 0, builder.length, flags)
    return builder
}

/** Appends text, with what set over the appended part. */
fun CharSequence.addSpan(text: CharSequence, what: Any? = null, flags: Int = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE): CharSequence {
    val builder = SpannableStringBuilder(this)
    val start = builder.length
    builder.append(text)
    applySpans(builder, what, start, builder.length, flags)
    return builder
}

/** Each occurrence of oldValue gets the replacement's span, or is replaced by its text. */
fun CharSequence.replaceSpan(
    oldValue: String,
    ignoreCase: Boolean = false,
    replacement: (MatchResult) -> Any?
): CharSequence {
    val regex = Regex(Regex.escape(oldValue), if (ignoreCase) setOf(RegexOption.IGNORE_CASE) else emptySet())
    val builder = SpannableStringBuilder(this)
    var shift = 0
    for (match in regex.findAll(this)) {
        val start = match.range.first + shift
        val end = match.range.last + 1 + shift
        when (val what = replacement(match)) {
            null -> {}
            is CharSequence -> {
                builder.replace(start, end, what)
                shift += what.length - (end - start)
            }
            else -> applySpans(builder, what, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    return builder
}

private fun applySpans(text: Spannable, what: Any?, start: Int, end: Int, flags: Int) {
    when (what) {
        null -> {}
        is Array<*> -> what.forEach { applySpans(text, it, start, end, flags) }
        is List<*> -> what.forEach { applySpans(text, it, start, end, flags) }
        else -> text.setSpan(what, start, end, flags)
    }
}
