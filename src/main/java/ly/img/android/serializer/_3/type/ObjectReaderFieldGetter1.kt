/*
 * Function that reads a reflected field's value from the given object.
 */
package ly.img.android.serializer._3.type

import java.lang.reflect.Field

class ObjectReaderFieldGetter1(private val field: Field) : (Any?) -> Any? {
  override fun invoke(p1: Any?): Any? {
    return field[p1]
  }
}
