/*
 * Calls a reflected no-argument method on the object and returns its result.
 */
package ly.img.android.serializer._3.type

import java.lang.reflect.Method

class ObjectReaderMethodGetter6(private val method: Method) : (Any?) -> Any? {
  override fun invoke(p1: Any?): Any? {
    return method.invoke(p1)
  }
}
