package ly.img.android.pesdk.backend.views.abstracts

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/**
 * A relative layout of the editor UI, bound to the [StateHandler] of its context: while attached it gets
 * the editor's events, and [onAttachedToUI] / [onDetachedFromUI] tell it when that starts and ends.
 */
open class ImgLyUIRelativeContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /** The state handler of the editor this view belongs to. */
    val stateHandler: StateHandler by lazy { StateHandler.findInViewContext(context) }

    private var isAttachedToUI = false

    /** Called when the view is attached; it is then registered for the editor's events. */
    protected open fun onAttachedToUI(stateHandler: StateHandler) {}

    /** Called when the view is detached, after it was unregistered from the editor's events. */
    protected open fun onDetachedFromUI(stateHandler: StateHandler) {}

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!isInEditMode && !isAttachedToUI) {
            isAttachedToUI = true
            onAttachedToUI(stateHandler)
            stateHandler.registerSettingsEventListener(this)
        }
    }

    override fun onDetachedFromWindow() {
        if (isAttachedToUI) {
            isAttachedToUI = false
            stateHandler.unregisterSettingsEventListener(this)
            onDetachedFromUI(stateHandler)
        }
        super.onDetachedFromWindow()
    }
}
