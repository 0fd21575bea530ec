package ly.img.android.pesdk.backend.views

import android.graphics.Canvas

/**
 * Something that draws on the UI overlay above the GL stage.
 */
interface UIOverlayDrawer {
    /** True if [onDrawUI] draws anything; only then the overlay calls it. */
    var willDrawUi: Boolean

    /** Draws the UI of this drawer onto the overlay canvas. */
    fun onDrawUI(canvas: Canvas)
}
