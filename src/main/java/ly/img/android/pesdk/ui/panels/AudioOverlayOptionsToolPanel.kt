/*
 * Declares the audio overlay tool's layout, feature, history settings and animations, with no
 * views or listeners of its own to set up.
 */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.view.View
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.state.AudioOverlaySettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.R

/**
 * The audio overlay tool of the video editor; it shows the tool only.
 */
open class AudioOverlayOptionsToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {

    override fun getLayoutResource() = R.layout.imgly_panel_tool_audio_overlay_options

    override fun feature() = Feature.AUDIO

    /**
     * Its history covers AudioOverlaySettings only.
     */
    override fun getHistorySettings(): Array<Class<out Settings<*>>> = arrayOf(AudioOverlaySettings::class.java)

    /**
     * Empty, as this panel keeps no view references to release.
     */
    override fun onDetached() {}

    override fun createShowAnimator(panelView: View): Animator = ToolPanelViews.showAnimator(panelView)

    override fun createExitAnimator(panelView: View): Animator = ToolPanelViews.exitAnimator(panelView)

    companion object {
        const val TOOL_ID = "imgly_tool_audio_overlay_options"
    }
}
