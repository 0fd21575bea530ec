package ly.img.android.sdk.config

/** Names a bundled item by its id. */
class ExistingItem {
    var identifier: String? = null
}
