/*
 * Function returning the reflected field's value on the object passed in.
 */
package ly.img.android.serializer._3.type

import java.lang.reflect.Field

class ObjectReaderFieldGetter4(private val field: Field) : (Any?) -> Any? {
  override fun invoke(p1: Any?): Any? {
    return field[p1]
  }
}
