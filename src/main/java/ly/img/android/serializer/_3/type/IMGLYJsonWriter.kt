package ly.img.android.serializer._3.type

import java.io.File
import java.io.OutputStream
import java.io.Writer
import org.json.JSONArray
import org.json.JSONObject

/**
 * Writes the map that [FileMapper.writeFrom] makes as JSON text (UTF-8). Map entries with a null
 * value are left out.
 */
object IMGLYJsonWriter {

    fun writerJsonAsString(data: Map<String, Any?>): String = toJson(data).toString()

    fun writerJsonAsByteArray(data: Map<String, Any?>): ByteArray =
        writerJsonAsString(data).toByteArray(Charsets.UTF_8)

    fun writerJson(data: Map<String, Any?>, file: File) {
        file.writeText(writerJsonAsString(data), Charsets.UTF_8)
    }

    /** Writes to the caller's stream and flushes it; the caller closes it. */
    fun writerJson(data: Map<String, Any?>, outputStream: OutputStream) {
        outputStream.write(writerJsonAsByteArray(data))
        outputStream.flush()
    }

    /** Writes to the caller's writer and flushes it; the caller closes it. */
    fun writerJson(data: Map<String, Any?>, writer: Writer) {
        writer.write(writerJsonAsString(data))
        writer.flush()
    }

    private fun toJson(map: Map<*, *>): JSONObject = JSONObject().also { json ->
        map.forEach { (key, value) ->
            if (value != null) json.put(key.toString(), toJsonValue(value))
        }
    }

    private fun toJsonValue(value: Any): Any = when (value) {
        is Map<*, *> -> toJson(value)
        is Iterable<*> -> JSONArray().also { array -> value.forEach { array.put(it?.let(::toJsonValue) ?: JSONObject.NULL) } }
        is Array<*> -> toJsonValue(value.asList())
        else -> value
    }
}
