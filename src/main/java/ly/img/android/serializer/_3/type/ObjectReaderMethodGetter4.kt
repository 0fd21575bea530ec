/*
 * Function calling a reflected no-argument method on the given object.
 */
package ly.img.android.serializer._3.type

import java.lang.reflect.Method

class ObjectReaderMethodGetter4(private val method: Method) : (Any?) -> Any? {
  override fun invoke(p1: Any?): Any? {
    return method.invoke(p1)
  }
}
