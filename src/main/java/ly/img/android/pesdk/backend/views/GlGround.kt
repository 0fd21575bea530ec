package ly.img.android.pesdk.backend.views

import android.content.Context
import android.util.AttributeSet
import ly.img.android.opengl.egl.GLSurfaceView
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/**
 * The GL surface of the editor: bound to the [StateHandler] of its context, it gets the editor's
 * events while attached and draws a new frame whenever the preview is dirty.
 */
open class GlGround @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : GLSurfaceView(context, attrs) {

    /** The state handler of the editor this view shows, null outside an editor context. */
    protected val stateHandler: StateHandler? = try {
        StateHandler.findInViewContext(context)
    } catch (e: StateHandler.StateHandlerNotFoundException) {
        null
    }

    private var isRegistered = false

    /** Called when the editor starts an export; a ground that renders the image runs it. */
    open fun onExportStart() {}

    /** Called when the UI drawn over the image has to be drawn again. */
    open fun onUiOverlayInvalid() {}

    /** Called when the preview needs a new frame. */
    open fun onPreviewDirty() {
        requestRender()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        stateHandler?.let {
            if (!isRegistered) {
                isRegistered = true
                it.registerSettingsEventListener(this)
            }
        }
    }

    override fun onDetachedFromWindow() {
        stateHandler?.let {
            if (isRegistered) {
                isRegistered = false
                it.unregisterSettingsEventListener(this)
            }
        }
        super.onDetachedFromWindow()
    }
}
