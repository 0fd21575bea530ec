package ly.img.android.pesdk.ui.activity

import ly.img.android.Feature
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu

/**
 * Provides the id of the initial tool.
 *
 * If [Feature.COMPOSITION] is set, it uses [UiConfigMainMenu.getToolList] to find a tool with a matching id.
 * The search order is:
 *
 * 1. "imgly_tool_composition"
 * 2. "imgly_tool_trim"
 * 3. falls back to "imgly_tool_composition"
 *
 * Without the feature, "imgly_tool_trim" is returned.
 */
internal class InitialToolIdProvider(private val editorActivity: EditorActivity) : Function0<String> {
    override fun invoke(): String {
        val toolList = editorActivity.stateHandler[UiConfigMainMenu::class].toolList
        if (editorActivity.stateHandler.hasFeature(Feature.COMPOSITION)) {
            val compositionTool = toolList.findById("imgly_tool_composition")
            return compositionTool?.id ?: toolList.findById("imgly_tool_trim")?.id ?: "imgly_tool_composition"
        }
        return "imgly_tool_trim"
    }
}
