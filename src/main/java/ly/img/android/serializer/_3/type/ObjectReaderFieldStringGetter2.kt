/*
 * Reads a reflected field from the object and returns its toString() text.
 */
package ly.img.android.serializer._3.type

import java.lang.reflect.Field

class ObjectReaderFieldStringGetter2(private val field: Field) : (Any?) -> String {
  override fun invoke(p1: Any?): String {
    return field[p1].toString()
  }
}
