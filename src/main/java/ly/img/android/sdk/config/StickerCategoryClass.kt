package ly.img.android.sdk.config

/** A sticker category; without items it names a bundled category by its id. */
class StickerCategoryClass {
    var identifier: String? = null
    var items: Array<StickerItem>? = null
    var name: String? = null
    var thumbnailURI: ConfigURI? = null
}
