/*
 * Composition tool panel of the video editor. It supplies only its layout, its feature key and its
 * show and exit animations, and returns TrimSettings as the settings class for its history.
 */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.view.View
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.R

/**
 * The composition tool of the video editor; it shows the tool only.
 */
open class VideoCompositionToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {

    override fun getLayoutResource() = R.layout.imgly_panel_tool_video_composition

    override fun feature() = Feature.COMPOSITION

    /**
     * Returns the same history settings class as the trim tool panel.
     */
    override fun getHistorySettings(): Array<Class<out Settings<*>>> = arrayOf(TrimSettings::class.java)

    /**
     * Left empty: this panel sets up no state of its own that would need undoing when it closes.
     */
    override fun onDetached() {}

    override fun createShowAnimator(panelView: View): Animator = ToolPanelViews.showAnimator(panelView)

    override fun createExitAnimator(panelView: View): Animator = ToolPanelViews.exitAnimator(panelView)

    companion object {
        const val TOOL_ID = "imgly_tool_composition"
    }
}
