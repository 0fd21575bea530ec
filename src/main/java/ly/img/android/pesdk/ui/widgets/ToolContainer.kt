package ly.img.android.pesdk.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.AbstractToolPanel

/**
 * Holds the panel of the current tool: when the tool stack changes, the panel that is covered is
 * detached (or hidden, under a tool opened on top of it) and the current one is attached. A panel that left the stack is detached by
 * [UiStateMenu] itself, which knows whether it was accepted or canceled. The container lies over
 * the preview; the shown panel tells the preview how much of it the panel covers.
 */
open class ToolContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private var stateHandler: StateHandler? = null
    private var shownPanel: AbstractToolPanel? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isInEditMode) return
        stateHandler = StateHandler.findInViewContext(context).also {
            it.registerSettingsEventListener(this)
            // Shows the current tool (the main menu at first) as soon as the container is shown.
            onToolStackChanged(it.getStateModel(UiStateMenu::class.java))
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stateHandler?.unregisterSettingsEventListener(this)
        stateHandler = null
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val panel = shownPanel ?: return
        val panelView = panel.panelView ?: return
        if (panel.isAttached && panelView.visibility == VISIBLE) {
            panel.updateStageOverlapping(panelView.height)
        }
    }

    open fun onToolStackChanged(menuState: UiStateMenu) {
        val current = menuState.currentTool
        val shown = shownPanel
        if (shown != null && shown !== current && shown.isAttached) {
            // A panel under a tool opened on top of it stays attached, hidden, with its history.
            if (menuState.getParentStackData(current)?.toolPanel === shown) {
                shown.panelView?.visibility = INVISIBLE
            } else {
                shown.detach(false)
            }
        }
        if (!current.isAttached) {
            current.attach(this)
        } else {
            current.panelView?.visibility = VISIBLE
        }
        shownPanel = current
    }
}
