package com.galnera.mylibrary.utils

/** Lists kept as comma-separated strings (picture URLs, ids, names) and back. */
object MyUtils {
    /** "a,b,,c" -> [a, b, "", c]; an empty or null string gives an empty list. */
    @JvmStatic
    fun stringToList(text: String?): MutableList<String> =
        if (text.isNullOrEmpty()) ArrayList() else text.split(",").toMutableList()

    /** [a, b, c] -> "a,b,c"; null or empty gives "". */
    @JvmStatic
    fun listToString(list: List<*>?): String = list?.joinToString(",") ?: ""
}
