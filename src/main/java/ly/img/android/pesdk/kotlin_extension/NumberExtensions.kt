package ly.img.android.pesdk.kotlin_extension

import java.util.TreeMap

/** This value, but at most [max]. */
fun Int.butMax(max: Int): Int = if (this > max) max else this
fun Long.butMax(max: Long): Long = if (this > max) max else this
fun Float.butMax(max: Float): Float = if (this > max) max else this
fun Double.butMax(max: Double): Double = if (this > max) max else this

/** This value, but at least [min]. */
fun Int.butMin(min: Int): Int = if (this < min) min else this
fun Int.butMin(min: Float): Float = if (this < min) min else this.toFloat()
fun Long.butMin(min: Long): Long = if (this < min) min else this
fun Float.butMin(min: Float): Float = if (this < min) min else this
fun Double.butMin(min: Double): Double = if (this < min) min else this

/** [value], but at most [max]. */
@JvmName("butMaxOf")
fun butMax(value: Int, max: Int): Int = value.butMax(max)
@JvmName("butMaxOf")
fun butMax(value: Double, max: Double): Double = value.butMax(max)

/** [value], but at least [min]. */
@JvmName("butMinOf")
fun butMin(value: Int, min: Int): Int = value.butMin(min)
@JvmName("butMinOf")
fun butMin(value: Double, min: Double): Double = value.butMin(min)

/** The value of the greatest key less than or equal to [key], or null if there is none. */
fun <K, V> TreeMap<K, V>.floorValue(key: K): V? = floorEntry(key)?.value
