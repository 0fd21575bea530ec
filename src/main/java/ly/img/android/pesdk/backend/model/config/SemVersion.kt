package ly.img.android.pesdk.backend.model.config

import java.text.ParseException

/**
 * The fields are mutable and are part of hashCode, so changing one while the object is a key in a
 * hash map or set loses track of it.
 */
open class SemVersion(var major: Int = 0, var minor: Int = 0, var patch: Int = 0) : Comparable<SemVersion> {

   /**
    * Sets this version from a String
    * The String has to be in SemVer format
    *
    * @param version The semantic version string
    * @throws ParseException if the string contains no version
    */
   @Throws(ParseException::class)
   fun set(version: String) {
      // The string must contain at least one digit, or this throws ParseException at offset 0.
      val result = REGEX.find(version) ?: throw ParseException("Version string \"$version\" is not in SemVersion Format", 0)
      // An empty group becomes 0. So does a number too large for Int, because toIntOrNull returns
      // null for it.
      this.major = result.groupValues[1].toIntOrNull() ?: 0
      this.minor = result.groupValues[2].toIntOrNull() ?: 0
      this.patch = result.groupValues[3].toIntOrNull() ?: 0
   }

   /**
    * Versions are compared field by field, most significant first, so 1.10.0 is greater than
    * 1.9.5.
    */
   override operator fun compareTo(other: SemVersion): Int {
      if (major > other.major) {
         return 1;
      } else if (major < other.major) {
         return -1;
      }

      if (minor > other.minor) {
         return 1;
      } else if (minor < other.minor) {
         return -1
      }

      if (patch > other.patch) {
         return 1
      } else if (patch < other.patch) {
         return -1
      }

      return 0
   }

   override fun toString(): String {
      return "$major.$minor.$patch"
   }

   override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (javaClass != other?.javaClass) return false

      other as SemVersion

      if (major != other.major) return false
      if (minor != other.minor) return false
      if (patch != other.patch) return false

      return true
   }

   override fun hashCode(): Int {
      var result = major
      result = 31 * result + minor
      result = 31 * result + patch
      return result
   }

   companion object {
      /**
       * Minor and patch, and the dots before them, are optional and find() matches anywhere, so
       * "v2" gives 2.0.0 and "1.4-beta" gives 1.4.0.
       */
      private val REGEX = "([0-9]+)[.]?([0-9]*)[.]?([0-9]*)".toRegex()

      /**
       * Generate a Version Object with a String
       * The String has to be in SemVer format
       *
       * @param version The semantic version string
       * @return the generated SemVersion object
       * @throws ParseException if the string contains no version
       */
      @JvmStatic
      @Throws(ParseException::class)
      fun parse(version: String): SemVersion {
         val semVersion = SemVersion()
         semVersion.set(version)
         return semVersion
      }
   }

}
