package ly.img.android.pesdk.backend.model.constant

/**
 * How an overlay is blended onto the image. [id] is the name a file gives the mode, e.g.
 * "soft-light". Parcels store the ordinal, so the order is fixed.
 */
enum class BlendMode(val id: String) {
    NORMAL("normal"),
    DARKEN("darken"),
    MULTIPLY("multiply"),
    COLOR_BURN("color-burn"),
    LIGHTEN("lighten"),
    SCREEN("screen"),
    COLOR_DODGE("color-dodge"),
    OVERLAY("overlay"),
    SOFT_LIGHT("soft-light"),
    HARD_LIGHT("hard-light"),
    DIFFERENCE("difference"),
    EXCLUSION("exclusion"),
    HUE("hue"),
    SATURATION("saturation"),
    COLOR("color"),
    LUMINOSITY("luminosity")
}
