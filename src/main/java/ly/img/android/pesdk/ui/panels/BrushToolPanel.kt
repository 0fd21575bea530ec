package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.view.View
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.state.BrushSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.R

/**
 * The brush tool. Painting is not done here yet: the panel shows the tool only.
 */
open class BrushToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {

    override fun getLayoutResource() = R.layout.imgly_panel_tool_brush

    override fun feature() = Feature.BRUSH

    override fun getHistorySettings(): Array<Class<out Settings<*>>> = arrayOf(BrushSettings::class.java)

    override fun onDetached() {}

    override fun createShowAnimator(panelView: View): Animator = ToolPanelViews.showAnimator(panelView)

    override fun createExitAnimator(panelView: View): Animator = ToolPanelViews.exitAnimator(panelView)

    companion object {
        const val TOOL_ID = "imgly_tool_brush"
    }
}
