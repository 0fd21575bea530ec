/*
 * Version type written as a string; parse builds a 0.0.0 instance and fills it through the
 * inherited set.
 */
package ly.img.android.serializer._3.type

import kotlin.jvm.JvmStatic

import ly.img.android.pesdk.backend.model.config.SemVersion

@WriteAsString
class IMGLYJsonSemVersion : SemVersion {

  constructor(major: Int = 0, minor: Int = 0, patch: Int = 0) : super(major, minor, patch)

  companion object {
    @JvmStatic
    fun parse(version: String): IMGLYJsonSemVersion {
      return IMGLYJsonSemVersion().also { it.set(version) }
    }
  }
}
