/*
 * Reads and writes Intent extras for a type given at runtime as a KClass. It picks the typed
 * Intent getter or putExtra overload from the lowercased simple class name, then falls back to
 * Parcelable and then Serializable for other classes. Anything else throws
 * IllegalArgumentException.
 */
package ly.img.android.pesdk.kotlin_extension

import android.content.Intent
import android.os.Parcelable
import java.io.Serializable
import java.util.Locale
import kotlin.reflect.KClass

@Suppress("NOTHING_TO_INLINE", "DEPRECATION")
internal object IntentHelper {

  @JvmStatic
  fun <T> read(intent: Intent, id: String, typeClass: KClass<*>): T? {
    // Kotlin Int gives "int" and boxed java.lang.Integer gives "integer", hence both names below;
    // String gives "string", matches no name and goes through the Serializable branch.
    val type = typeClass.java.simpleName.lowercase(Locale.ROOT)

    // A missing key returns null, so the -1 and NaN defaults below only come back when the key
    // exists but holds another type.
    if (intent.hasExtra(id).not()) {
      return null
    }

    return when {
      type == "boolean" -> intent.getBooleanExtra(id, false) as? T?
      type == "byte" -> intent.getByteExtra(id, -1) as? T
      type == "short" -> intent.getShortExtra(id, -1) as? T
      type == "long" -> intent.getLongExtra(id, -1) as? T
      type == "char" -> intent.getCharExtra(id, ' ') as? T
      type == "int" || type == "integer" -> intent.getIntExtra(id, -1) as? T
      type == "double" -> intent.getDoubleExtra(id, Double.NaN) as? T
      type == "float" -> intent.getFloatExtra(id, Float.NaN) as? T
      Parcelable::class.java.isAssignableFrom(typeClass.java) ->
        intent.getParcelableExtra<Parcelable>(id) as? T?
      Serializable::class.java.isAssignableFrom(typeClass.java) ->
        intent.getSerializableExtra(id) as? T?
      else -> throw IllegalArgumentException()
    }
  }

  @JvmStatic
  fun <T> write(intent: Intent, id: String, typeClass: KClass<*>, value: T) {
    val type = typeClass.java.simpleName.lowercase(Locale.ROOT)
    when {
      type == "boolean" -> intent.putExtra(id, value as Boolean?)
      type == "byte" -> intent.putExtra(id, value as Byte?)
      type == "short" -> intent.putExtra(id, value as Short?)
      type == "long" -> intent.putExtra(id, value as Long?)
      type == "char" -> intent.putExtra(id, value as Char?)
      type == "int" || type == "integer" -> intent.putExtra(id, value as Int?)
      type == "double" -> intent.putExtra(id, value as Double?)
      type == "float" -> intent.putExtra(id, value as Float?)
      // The name checks must run first because boxed numbers are Serializable and would otherwise
      // be stored as serializable extras.
      Parcelable::class.java.isAssignableFrom(typeClass.java) ->
        intent.putExtra(id, value as Parcelable?)
      Serializable::class.java.isAssignableFrom(typeClass.java) ->
        intent.putExtra(id, value as Serializable?)
      else -> throw IllegalArgumentException()
    }
  }
}
