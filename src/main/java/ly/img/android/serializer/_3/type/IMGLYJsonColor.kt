/*
 * Holds a packed ARGB color int and converts it to and from a list of channel fractions between
 * 0.0 and 1.0. parseRaw reads three parts (RGB, fully opaque) or four (RGBA), and writeRaw always
 * emits four floats in red, green, blue, alpha order. Equality and hash use only the packed int.
 */
package ly.img.android.serializer._3.type

import android.graphics.Color
import android.util.Log
import kotlin.math.roundToInt

class IMGLYJsonColor(var value: Int = Color.TRANSPARENT) {
  private fun convertPart(parts: Any?, part: Any?): Int {
    val d = when (part) {
      is Double -> part
      is Float -> part.toDouble()
      is Int -> part.toDouble()
      else -> null
    }
    // Each part is scaled to 0–255 and rounded, e.g. 0.5 × 255 = 127.5 → 128. A non-number or
    // out-of-range part is logged and read as 255.
    if (d != null && d in 0.0..1.0)
      return (d * 0xFF).roundToInt()

    Log.e("IMGLY", "can't read color, value parts must be in range 0.0 - 1.0 " + parts)
    return 0xFF
  }

  fun parseRaw(obj: Any?) {
    if (obj !is List<*>) return
    value = try {
      when (obj.size) {
        3 -> {
          Color.argb(
            0xFF,
            convertPart(obj, obj[0]),
            convertPart(obj, obj[1]),
            convertPart(obj, obj[2])
          )
        }
        4 -> {
          // Alpha is last in the list but is the first argument to Color.argb.
          Color.argb(
            convertPart(obj, obj[3]),

            convertPart(obj, obj[0]),
            convertPart(obj, obj[1]),
            convertPart(obj, obj[2])
          )
        }
        else -> {
          Log.e(
            "ConfigLoader",
            "Color array must have 3 value for RGB or 4 values for RGBA, but the value is $obj"
          )
          // Wrong sizes and thrown exceptions return before assigning, so value keeps its previous
          // color.
          return
        }
      }
    } catch (e: Exception) {
      Log.e("ConfigLoader", "can't parse color value $obj")
      return
    }
  }


  fun writeRaw(): Any? {
    return arrayListOf(
      Color.red(value) / 255f,
      Color.green(value) / 255f,
      Color.blue(value) / 255f,
      Color.alpha(value) / 255f
    )
  }


  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as IMGLYJsonColor

    if (value != other.value) return false

    return true
  }

  override fun hashCode(): Int {
    return value
  }

  override fun toString(): String {
    return "IMGLYJsonColor(value=$value)"
  }
}
