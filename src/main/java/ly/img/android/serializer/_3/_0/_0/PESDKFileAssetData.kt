package ly.img.android.serializer._3._0._0

/** Embedded data: its mime type and the data as base64. */
class PESDKFileAssetData() {
    var mediaType: String? = null
    var data: String? = null

    constructor(mediaType: String?, data: String?) : this() {
        this.mediaType = mediaType
        this.data = data
    }
}
