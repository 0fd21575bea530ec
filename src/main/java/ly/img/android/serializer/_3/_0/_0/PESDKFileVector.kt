package ly.img.android.serializer._3._0._0

import ly.img.android.serializer._3.type.Required

/** A point, relative to the crop (0 to 1 on both axes). */
class PESDKFileVector() {
    @Required
    var x: Double = 0.0

    @Required
    var y: Double = 0.0

    constructor(x: Double, y: Double) : this() {
        this.x = x
        this.y = y
    }

    constructor(x: Float, y: Float) : this(x.toDouble(), y.toDouble())

    /** Takes the first two values as x and y. */
    constructor(point: FloatArray) : this(point[0], point[1])

    /** A new array [x, y] on each call, so callers may map it in place. */
    val value: FloatArray
        get() = floatArrayOf(x.toFloat(), y.toFloat())
}
