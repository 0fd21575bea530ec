package ly.img.android.pesdk.ui.model.state

import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.model.data.PanelData
import ly.img.android.pesdk.ui.panels.AbstractToolPanel
import ly.img.android.pesdk.ui.panels.MenuToolPanel

/**
 * The stack of open tools: the main menu at the bottom, the current tool on top. Opening a tool
 * pushes its panel, leaving it pops the panel and detaches it, reverting its changes on cancel.
 */
open class UiStateMenu : ImglyState() {

    object Event {
        private const val CLASS = "UiStateMenu"
        /** Fired when a tool is opened. */
        const val ENTER_TOOL = "$CLASS.ENTER_TOOL"
        /** Fired when a tool is left with its changes. */
        const val LEAVE_TOOL = "$CLASS.LEAVE_TOOL"
        /** Fired when a tool is left and its changes are reverted. */
        const val LEAVE_AND_REVERT_TOOL = "$CLASS.LEAVE_AND_REVERT_TOOL"
        /** Fired after [LEAVE_TOOL], once the accepted tool is gone. */
        const val ACCEPT_AND_LEAVE = "$CLASS.ACCEPT_AND_LEAVE"
        /** Fired after [LEAVE_AND_REVERT_TOOL], once the cancelled tool is gone. */
        const val CANCEL_AND_LEAVE = "$CLASS.CANCEL_AND_LEAVE"
        /** Fired when the main menu is on top again. */
        const val ENTER_GROUND = "$CLASS.ENTER_GROUND"
        /** Fired when the stack changes. */
        const val TOOL_STACK_CHANGED = "$CLASS.TOOL_STACK_CHANGED"
        /** Fired when the current panel has to show the settings again. */
        const val REFRESH_PANEL = "$CLASS.REFRESH_PANEL"
        const val ACCEPT_CLICKED = "$CLASS.ACCEPT_CLICKED"
        const val CANCEL_CLICKED = "$CLASS.CANCEL_CLICKED"
        const val CLOSE_CLICKED = "$CLASS.CLOSE_CLICKED"
        const val SAVE_CLICKED = "$CLASS.SAVE_CLICKED"
    }

    /**
     * One entry of the tool stack.
     */
    class StackData(@JvmField val panelData: PanelData, @JvmField val toolPanel: AbstractToolPanel)

    private val stack = ArrayList<StackData>()
    private var stateHandler: StateHandler? = null

    /** The tool a selected layer opened, which is left again when the layer is deselected. */
    private var layerTool: StackData? = null

    /** The panel that is being left, with the entry that was under it. */
    private var leaving: Pair<AbstractToolPanel, StackData>? = null

    override fun onBind(stateHandler: StateHandler) {
        super.onBind(stateHandler)
        this.stateHandler = stateHandler
    }

    /** The entry on top of the stack; the main menu while no tool is open, which is entered first. */
    private val currentStackData: StackData
        get() {
            var entered = false
            val data = synchronized(stack) {
                if (stack.isEmpty()) entered = stack.add(createStackData(MenuToolPanel.TOOL_ID))
                stack.last()
            }
            if (entered) {
                dispatchEvent(Event.TOOL_STACK_CHANGED)
                dispatchEvent(Event.ENTER_TOOL)
            }
            return data
        }

    /** The panel of the current tool. */
    val currentTool: AbstractToolPanel
        get() = currentStackData.toolPanel

    /** The panel data of the current tool. */
    val currentPanelData: PanelData
        get() = currentStackData.panelData

    /** True if the main menu is the current tool. */
    val isRootTool: Boolean
        get() = synchronized(stack) { stack.size <= 1 }

    /**
     * @return the stack entry under the panel (also while it is being left), or null if the panel
     * is the root or not open.
     */
    fun getParentStackData(panel: AbstractToolPanel): StackData? = synchronized(stack) {
        val index = stack.indexOfFirst { it.toolPanel === panel }
        if (index > 0) stack[index - 1] else leaving?.takeIf { it.first === panel }?.second
    }

    /**
     * Leaves all open tools, accepting their changes, and opens the tool on top of the main menu.
     */
    fun openMainTool(toolId: String) {
        while (!isRootTool) {
            leaveCurrentTool(false)
        }
        if (toolId == currentPanelData.id) {
            dispatchEvent(Event.TOOL_STACK_CHANGED)
            return
        }
        val data = createStackData(toolId)
        synchronized(stack) { stack.add(data) }
        dispatchEvent(Event.TOOL_STACK_CHANGED)
        dispatchEvent(Event.ENTER_TOOL)
    }

    /**
     * Leaves the current tool; the main menu stays.
     *
     * @param revert true to revert the changes of the tool
     */
    fun goBackwards(revert: Boolean) {
        if (isRootTool) return
        leaveCurrentTool(revert)
        if (isRootTool) dispatchEvent(Event.ENTER_GROUND)
    }

    /**
     * Opens the tool on top of the current one, which stays open under it; leaving it returns to
     * that tool. It fires the same events as [openMainTool].
     */
    fun openSubTool(toolId: String) {
        val data = createStackData(toolId)
        synchronized(stack) { stack.add(data) }
        dispatchEvent(Event.TOOL_STACK_CHANGED)
        dispatchEvent(Event.ENTER_TOOL)
    }

    /**
     * Opens the tool of a newly selected layer, and leaves it when its layer is deselected.
     */
    fun onLayerListSettingsChanged(layerListSettings: LayerListSettings) {
        // A layer whose tool has no registered panel opens none.
        val toolId = layerListSettings.selected?.layerToolId?.takeIf { UiState.getPanelData(it) != null }
        val openedByLayer = layerTool
        if (toolId == null) {
            if (openedByLayer != null && currentStackData === openedByLayer) {
                layerTool = null
                goBackwards(false)
            }
        } else if (toolId != currentPanelData.id) {
            // Over another tool, e.g. the one that added the layer, the layer's tool opens on top
            // of it, so that leaving that tool still accepts or cancels its changes.
            if (openedByLayer == null && !isRootTool) openSubTool(toolId) else openMainTool(toolId)
            layerTool = currentStackData
        }
    }

    fun notifyAcceptClicked() = dispatchEvent(Event.ACCEPT_CLICKED)

    fun notifyCancelClicked() = dispatchEvent(Event.CANCEL_CLICKED)

    fun notifyCloseClicked() = dispatchEvent(Event.CLOSE_CLICKED)

    fun notifySaveClicked() = dispatchEvent(Event.SAVE_CLICKED)

    /** Asks the current panel to show the settings again. */
    fun notifyRefreshPanel() = dispatchEvent(Event.REFRESH_PANEL)

    private fun leaveCurrentTool(revert: Boolean) {
        val (data, parent) = synchronized(stack) { if (stack.size > 1) stack.removeAt(stack.size - 1) to stack.last() else null } ?: return
        val openedByLayer = layerTool === data
        if (openedByLayer) layerTool = null
        // Detaching saves or reverts the changes of the panel; a panel that is not shown only
        // needs the revert. Meanwhile its parent still gives its history level.
        val previous = leaving
        leaving = data.toolPanel to parent
        try {
            if (data.toolPanel.isAttached) {
                data.toolPanel.detach(revert)
            } else if (revert) {
                data.toolPanel.revertChanges()
            }
        } finally {
            leaving = previous
        }
        // leaving the tool of the selected layer ends its selection
        stateHandler?.getStateModel(LayerListSettings::class.java)?.let {
            if (openedByLayer && it.selected?.layerToolId == data.panelData.id) it.selected = null
        }
        // the stack changes first, so that the title of the tool below is read on leave
        dispatchEvent(Event.TOOL_STACK_CHANGED)
        dispatchEvent(if (revert) Event.LEAVE_AND_REVERT_TOOL else Event.LEAVE_TOOL)
        dispatchEvent(if (revert) Event.CANCEL_AND_LEAVE else Event.ACCEPT_AND_LEAVE)
    }

    /**
     * Creates the panel that [UiState] names for the tool id.
     */
    private fun createStackData(toolId: String): StackData {
        val panelData = UiState.getPanelData(toolId) ?: throw IllegalStateException("No panel for tool \"$toolId\"")
        val handler = stateHandler ?: throw IllegalStateException("UiStateMenu is not bound to a StateHandler")
        val panel = panelData.panelClass.getConstructor(StateHandler::class.java).newInstance(handler)
        return StackData(panelData, panel)
    }
}
