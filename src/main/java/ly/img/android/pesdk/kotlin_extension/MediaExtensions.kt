/*
 * Adds indexing and defaulted getters to MediaFormat, and scoped release for MediaExtractor and
 * MediaMetadataRetriever. The get operators take a fallback value, the getX variants take a lambda
 * that only runs when the key is absent, and the OrNull variants return null; the numeric ones
 * check containsKey before reading. The use helpers run a block and release the object in finally,
 * so it is freed even when the block throws.
 */
package ly.img.android.pesdk.kotlin_extension

import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.os.Build
import android.os.Build.VERSION.SDK_INT

/**
 * Enables format[key, default]; a format without the key, read with default 0, yields 0 instead of
 * reading an absent key.
 */
internal inline operator fun MediaFormat.get(key: String, default: Int): Int {
  return if (containsKey(key)) {
    getInteger(key)
  } else {
    default
  }
}

internal inline operator fun MediaFormat.get(key: String, default: Long): Long {
  return if (containsKey(key)) {
    getLong(key)
  } else {
    default
  }
}

/**
 * Relies on getString returning null for an absent key, so no containsKey check is made here.
 */
internal inline operator fun MediaFormat.get(key: String, default: String): String {
  return getString(key) ?: default
}

internal inline operator fun MediaFormat.get(key: String, default: Float): Float {
  return if (containsKey(key)) {
    getFloat(key)
  } else {
    default
  }
}

/**
 * With format[key] = value the typed setter follows the value's static type, so 30 stores an
 * integer and 30L a long.
 */
internal inline operator fun MediaFormat.set(key: String, value: Int) = setInteger(key, value)

internal inline operator fun MediaFormat.set(key: String, value: Long) = setLong(key, value)

internal inline operator fun MediaFormat.set(key: String, value: Float) = setFloat(key, value)

internal inline operator fun MediaFormat.set(key: String, value: String) = setString(key, value)

internal inline fun MediaFormat.getFloat(key: String, default: () -> Float): Float {
  return if (containsKey(key)) {
    getFloat(key)
  } else {
    default()
  }
}

internal inline fun MediaFormat.getInt(key: String, default: () -> Int): Int {
  return if (containsKey(key)) {
    getInteger(key)
  } else {
    default()
  }
}

internal inline fun MediaFormat.getLong(key: String, default: () -> Long): Long {
  return if (containsKey(key)) {
    getLong(key)
  } else {
    default()
  }
}

internal inline fun MediaFormat.getString(key: String, default: () -> String): String {
  return if (containsKey(key)) {
    getString(key)
  } else {
    default()
  }
}

internal inline fun MediaFormat.getFloatOrNull(key: String): Float? {
  return if (containsKey(key)) {
    getFloat(key)
  } else {
    null
  }
}

internal inline fun MediaFormat.getIntOrNull(key: String): Int? {
  return if (containsKey(key)) {
    getInteger(key)
  } else {
    null
  }
}

internal inline fun MediaFormat.getLongOrNull(key: String): Long? {
  return if (containsKey(key)) {
    getLong(key)
  } else {
    null
  }
}

internal inline fun <A> MediaExtractor.use(block: MediaExtractor.() -> A) = try {
  block(this)
} finally {
  release()
}

/**
 * From Android Q MediaMetadataRetriever is AutoCloseable, so the standard use closes it; older
 * versions call release directly in finally.
 */
internal inline fun <R> MediaMetadataRetriever.useCompat(block: (MediaMetadataRetriever) -> R): R {
  return if (SDK_INT >= Build.VERSION_CODES.Q) {
    use(block)
  } else {
    try {
      block(this)
    } finally {
      release()
    }
  }
}
