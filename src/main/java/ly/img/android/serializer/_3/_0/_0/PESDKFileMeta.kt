package ly.img.android.serializer._3._0._0

import ly.img.android.serializer._3.type.IMGLYJsonDate
import ly.img.android.serializer._3.type.WriteAsString

/** Which platform and SDK version wrote the file, and when. */
class PESDKFileMeta {
    var platform: Platform? = null
    var version: String? = null
    var createdAt: IMGLYJsonDate? = null

    @WriteAsString
    enum class Platform {
        ANDROID,
        IOS;

        override fun toString() = name.lowercase()
    }
}
