package com.galnera.mylibrary.utils

import java.math.BigDecimal
import java.math.RoundingMode

/** Money arithmetic without binary-fraction slips. */
object MathDoubleUtil {

    /** Two decimals, rounded half up: 9.3 -> "9.30". */
    fun formatDouble(value: Double): String =
        BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString()

    fun sub(a: Double, b: Double): Double =
        BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).toDouble()
}
