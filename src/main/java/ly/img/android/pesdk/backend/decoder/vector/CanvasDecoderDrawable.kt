package ly.img.android.pesdk.backend.decoder.vector

import android.content.Context
import android.graphics.Canvas
import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable

/**
 * Implements the draw method.
 * Sizes this view in relate to the view of the Decoder
 */
abstract class CanvasDecoderDrawable(val context: Context? = null) : StateHandlerBindable {
    /**
     * Only set when a context was given and a StateHandler was found; reading it otherwise throws.
     */
    final override lateinit var stateHandler: StateHandler

    init {
        try {
            if (context != null) {
                // A lookup failure is swallowed, leaving stateHandler uninitialised instead of
                // failing construction.
                stateHandler = StateHandler.findInViewContext(context)
            }
        } catch (e: Exception) {
        }

    }

    /**
     * An easy access to the current [AssetConfig] that is bound to this Drawable
     */
    protected val assets: AssetConfig by lazy { stateHandler.getStateModel(AssetConfig::class.java) }

    /**
     * Returns the concrete size for your Drawable. This size is related in round values
     * by the [draw] method
     */
    val size by lazy(this::calculateSize)

    /**
     * Calculate the concrete size of this [CanvasDecoderDrawable].
     * This size is related in round values by the [draw] method
     */
    abstract fun calculateSize(): ImageSize

    /**
     * Draw on the given [Canvas].
     * The size is related in round values
     *
     * Consider the scaled size from [calculateSize]
     */
    abstract fun draw(canvas: Canvas)
}
