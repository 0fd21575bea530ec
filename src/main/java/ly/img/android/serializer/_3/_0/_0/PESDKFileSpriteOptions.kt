package ly.img.android.serializer._3._0._0

class PESDKFileSpriteOptions {
    var sprites: Array<PESDKFileSprite> = arrayOf()

    /** Appends [sprite]; null is skipped. */
    fun addSprite(sprite: PESDKFileSprite?) {
        if (sprite != null) sprites += sprite
    }
}
