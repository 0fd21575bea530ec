/*
 * Reads a reflected field. Null stays null; otherwise FileMapper's reader for the value's runtime
 * class writes it.
 */
package ly.img.android.serializer._3.type

import java.lang.reflect.Field

internal class ObjectReaderFieldWriter8(private val field: Field) : (Any?) -> Any? {
  override fun invoke(p1: Any?): Any? {
    val value = field[p1] ?: return null
    return FileMapper.getReader(value.javaClass).writeObject(value)
  }
}
