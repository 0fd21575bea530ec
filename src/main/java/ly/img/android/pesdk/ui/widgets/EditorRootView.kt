/*
 * Blocks touch input to the whole editor while an export or a data load is running. On attach it
 * finds the StateHandler in its context and registers itself as a listener, and on detach it
 * unregisters. The two flags, set by onExportStateChanged and onLoadingDataStateChanged, decide
 * whether touches are swallowed.
 */
package ly.img.android.pesdk.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout
import ly.img.android.pesdk.backend.model.state.ProgressState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/** The root view of the editor: it takes no touches while the source loads or the export runs. */
open class EditorRootView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private var stateHandler: StateHandler? = null
    private var isExporting = false
    private var isLoading = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // In the layout editor no StateHandler is looked up, so both flags stay false and touches
        // pass through.
        if (isInEditMode) return
        stateHandler = StateHandler.findInViewContext(context).also {
            it.registerSettingsEventListener(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stateHandler?.unregisterSettingsEventListener(this)
        // The reference is dropped so that a later attach looks the handler up anew.
        stateHandler = null
    }

    open fun onExportStateChanged(progressState: ProgressState) {
        isExporting = progressState.isExportRunning
    }

    open fun onLoadingDataStateChanged(progressState: ProgressState) {
        isLoading = progressState.isLoadingDataRunning
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Returning true while either flag is set takes the gesture away from every child, and
        // onTouchEvent then consumes it, so nothing below reacts.
        return isExporting || isLoading || super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return isExporting || isLoading || super.onTouchEvent(event)
    }
}
