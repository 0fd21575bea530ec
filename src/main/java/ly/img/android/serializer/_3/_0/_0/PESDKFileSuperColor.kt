package ly.img.android.serializer._3._0._0

import ly.img.android.serializer._3.type.IMGLYJsonColor

/** A colour, written as `{"rgba": [r, g, b, a]}` with parts from 0 to 1. */
class PESDKFileSuperColor() {
    lateinit var rgba: IMGLYJsonColor

    /** @param color an Android colour int (ARGB). */
    constructor(color: Int) : this() {
        rgba = IMGLYJsonColor(color)
    }
}
