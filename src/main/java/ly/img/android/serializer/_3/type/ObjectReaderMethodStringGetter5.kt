/*
 * Calls a reflected method on the object and returns the result's text, or null for null.
 */
package ly.img.android.serializer._3.type

import java.lang.reflect.Method

class ObjectReaderMethodStringGetter5(private val method: Method) : (Any?) -> String? {

  override fun invoke(p1: Any?): String? {
    return method(p1)?.toString()
  }
}
