/*
 * Wraps a reflected Field as a getter for the given object.
 */
package ly.img.android.serializer._3.type

import java.lang.reflect.Field

class ObjectReaderFieldGetter6(private val field: Field) : (Any?) -> Any? {
  override fun invoke(p1: Any?): Any? {
    return field[p1]
  }
}
