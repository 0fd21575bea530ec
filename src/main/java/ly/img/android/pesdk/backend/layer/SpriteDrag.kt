package ly.img.android.pesdk.backend.layer

import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.state.layer.SpriteLayerSettings
import ly.img.android.pesdk.utils.TransformedMotionEvent

/**
 * The one-finger drag of a sprite layer (sticker or text): the sprite follows the finger from
 * where it stood at the gesture's checkpoint, keeping its rotation and its [size].
 */
internal class SpriteDrag(private val settings: SpriteLayerSettings, private val size: () -> Double) {

    private var startX = 0.0
    private var startY = 0.0

    /** @param imageSize the size of the image, whose pixels [event] is mapped to */
    fun onMotionEvent(event: TransformedMotionEvent, imageSize: ImageSize) {
        if (event.isCheckpoint) {
            startX = settings.getStickerX()
            startY = settings.getStickerY()
        } else if (event.pointerCount == 1) {
            val diff = event.obtainTransformDifference()
            settings.setPosition(
                startX + diff.xDiff / imageSize.width.coerceAtLeast(1), startY + diff.yDiff / imageSize.height.coerceAtLeast(1),
                settings.getStickerRotation(), size()
            )
            diff.recycle()
        }
    }
}
