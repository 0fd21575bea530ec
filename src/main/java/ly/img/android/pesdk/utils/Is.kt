package ly.img.android.pesdk.utils

import java.math.BigDecimal

/** Readable value comparisons, e.g. `Is.value(a).equal(b)`. */
object Is {

    @JvmStatic
    fun value(value: BigDecimal?) = BigDecimalIs(value)

    class BigDecimalIs(private val value: BigDecimal?) {
        /** True if both are null or equal in value, whatever their scale (1.0 equals 1.00). */
        fun equal(other: BigDecimal?): Boolean =
            if (value == null || other == null) value == other else value.compareTo(other) == 0
    }
}
