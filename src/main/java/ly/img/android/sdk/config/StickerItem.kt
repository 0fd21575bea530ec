package ly.img.android.sdk.config

/** A sticker of a category: a bundled one by its id, or a new one with its image URI. */
class StickerItem {
    var identifier: String? = null
    var name: String? = null
    var stickerURI: ConfigURI? = null
    var thumbnailURI: ConfigURI? = null
    var tintMode: TintMode? = null
}
