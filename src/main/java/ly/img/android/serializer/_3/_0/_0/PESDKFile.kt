package ly.img.android.serializer._3._0._0

import kotlin.reflect.KClass
import ly.img.android.serializer._3.type.IMGLYJsonSemVersion

/**
 * Root of the v3 file: the format version, where and when it was written, the image it was made
 * for, the operations in the order they were written and the assets that the file carries.
 * [ly.img.android.serializer._3.type.FileMapper] maps it by reflection, so property names are the
 * JSON keys.
 */
class PESDKFile {
    lateinit var version: IMGLYJsonSemVersion
    var meta: PESDKFileMeta? = null
    var image: PESDKFileImage? = null
    var operations: Array<PESDKFileOperation> = arrayOf()
    var assetLibrary: PESDKFileAssetLibrary? = null

    /** The first operation of the given kind, or null if the file holds none. */
    fun <T : PESDKFileOperation> getOperation(type: KClass<T>): T? =
        operations.firstOrNull { type.java.isInstance(it) }?.let { type.java.cast(it) }
}
