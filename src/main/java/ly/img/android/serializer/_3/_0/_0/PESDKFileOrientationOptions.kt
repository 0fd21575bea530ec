package ly.img.android.serializer._3._0._0

/** [rotation] in degrees (0, 90, 180 or 270). */
class PESDKFileOrientationOptions {
    var rotation: Int = 0
    var flipHorizontally: Boolean = false
    var flipVertically: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PESDKFileOrientationOptions) return false
        return rotation == other.rotation &&
            flipHorizontally == other.flipHorizontally &&
            flipVertically == other.flipVertically
    }

    override fun hashCode(): Int {
        var result = rotation
        result = 31 * result + flipHorizontally.hashCode()
        result = 31 * result + flipVertically.hashCode()
        return result
    }

    companion object {
        /** No turn and no flip: an orientation equal to it needs no operation in the file. */
        val defaultInstance = PESDKFileOrientationOptions()
    }
}
