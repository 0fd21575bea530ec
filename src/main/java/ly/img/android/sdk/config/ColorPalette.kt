package ly.img.android.sdk.config

/** A named color of a color list; a null name leaves the item without a label. */
class ColorPalette {
    var color: Color? = null
    var name: String? = null
}
