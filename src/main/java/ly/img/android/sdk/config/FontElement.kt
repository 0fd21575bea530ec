package ly.img.android.sdk.config

/** A font by id; the URI is needed only for a font that is not bundled. */
class FontElement {
    var fontURI: ConfigURI? = null
    var identifier: String? = null
    var name: String? = null
}
