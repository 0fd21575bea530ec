/*
 * Turns JSON text from a stream, byte array, reader, file or string into plain Kotlin maps and
 * lists. Every readJson overload collects the whole text and hands it to readRawData, which parses
 * a JSONObject. toMap and toList then recurse through nested objects and arrays, so no JSONObject
 * or JSONArray is left in the result.
 */
package ly.img.android.serializer._3.type

import java.io.File
import java.io.InputStream
import java.io.Reader
import java.nio.charset.Charset

import org.json.JSONArray
import org.json.JSONObject

object IMGLYJsonReader {

  @JvmOverloads
  fun readJson(input: InputStream, readInputImage: Boolean = false): Map<String, Any?> {
    // use closes the stream after its text is read, even if parsing throws.
    return input.use { input.bufferedReader().readText().let { readRawData(it) } }
  }

  @JvmOverloads
  fun readJson(input: ByteArray, readInputImage: Boolean = false): Map<String, Any?> =
    readRawData(String(input, Charset.defaultCharset()))

  @JvmOverloads
  fun readJson(input: Reader, readInputImage: Boolean = false): Map<String, Any?> =
    readRawData(input.readText())

  @JvmOverloads
  fun readJson(input: File, readInputImage: Boolean = false): Map<String, Any?> =
    readRawData(input.readText())


  @JvmOverloads
  fun readJson(input: String, readInputImage: Boolean = false): Map<String, Any?> =
    readRawData(input)


  private fun readRawData(data: String): Map<String, Any?> {
    // Throws JSONException when the text is not a JSON object, e.g. a top-level array. Nothing
    // here catches it.
    val jsonObject = JSONObject(data)
    return jsonToMap(jsonObject)
  }


  fun jsonToMap(json: JSONObject): Map<String, Any?> {
    var retMap: Map<String, Any?> = HashMap()

    if (json !== JSONObject.NULL) {
      retMap = toMap(json)
    }
    return retMap
  }


  fun toMap(jsonObject: JSONObject): Map<String, Any?> {
    val map: MutableMap<String, Any?> = HashMap()
    val keysItr: Iterator<String> = jsonObject.keys()
    while (keysItr.hasNext()) {
      val key = keysItr.next()
      // Values other than objects and arrays pass through unchanged, so a JSON null stays
      // JSONObject.NULL rather than Kotlin null.
      var value: Any? = jsonObject.get(key)
      value = when (value) {
        is JSONArray -> {
          toList(value)
        }
        is JSONObject -> {
          toMap(value)
        }
        else -> value
      }
      map[key] = value
    }
    return map
  }


  fun toList(array: JSONArray): List<Any?> {
    val list: MutableList<Any?> = ArrayList()
    var i = 0
    val length = array.length()
    while (i < length) {
      var value: Any? = array[i]
      value = when (value) {
        is JSONArray -> {
          toList(value)
        }
        is JSONObject -> {
          toMap(value)
        }
        else -> value
      }
      list.add(value)
      i++
    }
    return list
  }

}
