package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.view.View
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.R

/**
 * The text design tool. Text design layers are not made here yet: the panel shows the tool only.
 */
open class TextDesignToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {

    override fun getLayoutResource() = R.layout.imgly_panel_tool_text_design

    override fun feature() = Feature.TEXT_DESIGN

    override fun getHistorySettings(): Array<Class<out Settings<*>>> = arrayOf(LayerListSettings::class.java)

    override fun onDetached() {}

    override fun createShowAnimator(panelView: View): Animator = ToolPanelViews.showAnimator(panelView)

    override fun createExitAnimator(panelView: View): Animator = ToolPanelViews.exitAnimator(panelView)

    companion object {
        const val TOOL_ID = "imgly_tool_text_design"
    }
}
