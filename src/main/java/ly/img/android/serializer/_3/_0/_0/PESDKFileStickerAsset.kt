package ly.img.android.serializer._3._0._0

/** A sticker stored in the file, found by the sticker sprites through its identifier. */
class PESDKFileStickerAsset {
    lateinit var identifier: String
    var raster: PESDKFileAssetData? = null
}
