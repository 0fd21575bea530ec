/*
 * Calls a reflected method. A null result stays null; any other result is written by FileMapper's
 * reader for its runtime class.
 */
package ly.img.android.serializer._3.type

import java.lang.reflect.Method

internal class ObjectReaderMethodWriter8(private val method: Method) : (Any?) -> Any? {

  override fun invoke(p1: Any?): Any? {
    val value = method.invoke(p1) ?: return null
    return FileMapper.getReader(value.javaClass).writeObject(value)
  }
}
