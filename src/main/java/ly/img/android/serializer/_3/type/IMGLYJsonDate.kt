package ly.img.android.serializer._3.type

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs

@WriteAsString
class IMGLYJsonDate : Date() {
  fun parseRaw(value: String) {
    // "Z" becomes "+00:00" so a UTC suffix fits the ZZZZZ offset pattern.
    val date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.ROOT)
      .parse(value.replace("Z", "+00:00"))
    // A null parse result keeps the current time.
    time = date?.time ?: time
  }


  override fun toString(): String {
    return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.ROOT).format(this)
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false
    // Dates within one second are equal, because the text form holds only whole seconds.
    return abs(this.time - (other as Date).time) < 1000L
  }

  // Equality spans up to one second across any boundary, so all instances share one hash code.
  override fun hashCode(): Int {
    return IMGLYJsonDate::class.java.hashCode()
  }
}
