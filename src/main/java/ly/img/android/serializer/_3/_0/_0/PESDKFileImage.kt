package ly.img.android.serializer._3._0._0

/** The source image: its size in pixels, its mime type and, optionally, its data as base64. */
class PESDKFileImage {
    var width: Int = 0
    var height: Int = 0
    lateinit var type: String
    var data: String? = null
}
