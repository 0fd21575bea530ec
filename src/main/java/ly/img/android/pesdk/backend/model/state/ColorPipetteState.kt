package ly.img.android.pesdk.backend.model.state

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import java.util.concurrent.locks.ReentrantLock
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * The color pipette: its position on the stage, the color under it and a preview of its
 * surroundings for the lens.
 */
open class ColorPipetteState @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    object Event {
        private const val CLASS = "ColorPipetteState"
        /** Fired when the picked color changes. */
        const val COLOR = "$CLASS.COLOR"
        /** Fired when the smoothed color changes. */
        const val SMOOTH_COLOR = "$CLASS.SMOOTH_COLOR"
        /** Fired when the pipette moves. */
        const val POSITION = "$CLASS.POSITION"
        const val STATE_REVERTED = "$CLASS.STATE_REVERTED"
    }

    private var colorValue: Int by ValueImp(Color.TRANSPARENT, null, RevertStrategy.NONE, false, arrayOf(Event.COLOR))
    private var smoothColorValue: Int by ValueImp(Color.TRANSPARENT, null, RevertStrategy.NONE, false, arrayOf(Event.SMOOTH_COLOR))
    private var positionXValue: Float by ValueImp(-1f, null, RevertStrategy.NONE, false, arrayOf<String>())
    private var positionYValue: Float by ValueImp(-1f, null, RevertStrategy.NONE, false, arrayOf<String>())

    private val previewLock = ReentrantLock()
    private var preview: Bitmap? = null

    /** True while the pipette of a color tool is chosen; the preview shows its lens then. */
    var isInEditMode = false

    /** True if the color under the pipette has to be read again. */
    var isColorDirty = false
        private set

    /**
     * The color under the pipette. Setting it also moves [smoothColor] halfway towards it, which
     * lets the shown color follow the pipette without flicker.
     */
    var color: Int
        get() = colorValue
        set(value) {
            isColorDirty = false
            colorValue = value
            smoothColorValue = mix(smoothColorValue, value)
        }

    /** The color shown for the pipette, following [color] smoothly. */
    val smoothColor: Int
        get() = smoothColorValue

    /** The pipette x on the stage. */
    val positionX: Float
        get() = positionXValue

    /** The pipette y on the stage. */
    val positionY: Float
        get() = positionYValue

    /** @return true once the pipette has a position. */
    fun hasInitialPosition(): Boolean = positionXValue >= 0f && positionYValue >= 0f

    /** Moves the pipette; the color under it has to be read again. */
    fun setPosition(x: Float, y: Float) {
        positionXValue = x
        positionYValue = y
        isColorDirty = true
        dispatchEvent(Event.POSITION)
    }

    /** Marks the color under the pipette to be read again, e.g. after the image changed. */
    fun setColorDirtyFlag() {
        isColorDirty = true
    }

    /** Sets the preview of the pipette surroundings, which the lens draws. */
    fun updatePreview(bitmap: Bitmap?) {
        previewLock.lock()
        try {
            preview = bitmap
        } finally {
            previewLock.unlock()
        }
    }

    /**
     * Locks the preview against changes and returns it, or null; call [unlockPreview] afterwards
     * in every case.
     */
    fun lockPreview(): Bitmap? {
        previewLock.lock()
        return preview
    }

    fun unlockPreview() {
        previewLock.unlock()
    }

    private fun mix(from: Int, to: Int): Int = Color.argb(
        (Color.alpha(from) + Color.alpha(to)) / 2,
        (Color.red(from) + Color.red(to)) / 2,
        (Color.green(from) + Color.green(to)) / 2,
        (Color.blue(from) + Color.blue(to)) / 2
    )

    override fun hasChanges(): Boolean = false

    override fun hasNonDefaults(): Boolean = false

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ColorPipetteState> = object : Parcelable.Creator<ColorPipetteState> {
            override fun createFromParcel(source: Parcel) = ColorPipetteState(source)
            override fun newArray(size: Int) = arrayOfNulls<ColorPipetteState>(size)
        }
    }
}
