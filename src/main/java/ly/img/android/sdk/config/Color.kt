package ly.img.android.sdk.config

/** A color as one ARGB int. */
class Color {
    var value: Int = 0
}
