/*
 * Shows the top-level tool list and the undo and redo quick options. Clicking a tool asks
 * UiStateMenu to open it as a main tool, and clicking undo or redo steps the history.
 * onMenuChanged recomputes whether undo and redo are enabled from HistoryState at level 0 and
 * redraws the list. It runs once at the end of onAttached so the buttons are correct from the
 * start. The panel reports itself as not cancelable, and its quick option list is visible only
 * while it is the current tool.
 */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.HistoryOption
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.panels.item.ToolItem

/**
 * The main menu: the tools of [UiConfigMainMenu.toolList], which open on click, and the quick
 * options (undo, redo) of [UiConfigMainMenu.quickOptionsList].
 */
open class MenuToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {

    private val menuConfig: UiConfigMainMenu = stateHandler.getStateModel(UiConfigMainMenu::class.java)
    private val menuState: UiStateMenu = stateHandler.getStateModel(UiStateMenu::class.java)
    private val historyState: HistoryState = stateHandler.getStateModel(HistoryState::class.java)

    protected val toolAdapter = DataSourceListAdapter()
    protected val quickOptionAdapter = DataSourceListAdapter()
    /**
     * Kept so that its visibility can change after attach, and cleared on detach.
     */
    private var quickOptionList: RecyclerView? = null

    override fun getLayoutResource() = R.layout.imgly_panel_tool_main_menu

    /** The menu works on the root history, which its tools save to; opening it clears nothing. */
    override fun getHistoryLevel() = USE_PARENT_HISTORY

    override fun isCancelable() = false

    override fun onAttached(context: Context, panelView: View) {
        super.onAttached(context, panelView)
        toolAdapter.setData(menuConfig.toolList)
        toolAdapter.setOnItemClickListener(DataSourceListAdapter.OnItemClickListener<ToolItem> {
            // The clicked tool's id is passed on unchanged, and opening the tool is left to
            // UiStateMenu.
            menuState.openMainTool(it.id)
        })
        ToolPanelViews.horizontalList(panelView, R.id.optionList, toolAdapter)

        quickOptionAdapter.setData(menuConfig.quickOptionsList)
        quickOptionAdapter.setOnItemClickListener(DataSourceListAdapter.OnItemClickListener<OptionItem> {
            onQuickOptionClick(it)
        })
        quickOptionList = ToolPanelViews.horizontalList(panelView, R.id.quickOptionList, quickOptionAdapter)
        // Runs after the quick option adapter has its data, so the enabled flags are set and
        // redrawn before the first display.
        onMenuChanged()
    }

    override fun onDetached() {
        // With the reference cleared, changeQuickOptionVisibility does nothing until the next
        // attach.
        quickOptionList = null
    }

    /** Undo (id 0) and redo (id 1) step through the root history. */
    protected open fun onQuickOptionClick(option: OptionItem) {
        // Quick options with any other id do nothing.
        when (option.id) {
            UNDO_OPTION -> undoLocalState()
            REDO_OPTION -> redoLocalState()
        }
    }

    /** Enables undo and redo as the root history allows. */
    open fun onMenuChanged() {
        menuConfig.quickOptionsList.forEach {
            // Only HistoryOption items get their enabled flag set here, and all other quick
            // options keep theirs.
            if (it is HistoryOption) {
                when (it.id) {
                    // The root level is always queried, whatever level getHistoryLevel reports for
                    // this panel.
                    UNDO_OPTION -> it.isEnabled = historyState.hasUndoState(ROOT_HISTORY_LEVEL)
                    REDO_OPTION -> it.isEnabled = historyState.hasRedoState(ROOT_HISTORY_LEVEL)
                }
            }
        }
        // A full redraw is needed because the flags are changed on the items in place, not through
        // the adapter.
        quickOptionAdapter.notifyDataSetChanged()
    }

    /** The quick options show only while the menu itself is the current tool. */
    open fun changeQuickOptionVisibility(menuState: UiStateMenu) {
        quickOptionList?.visibility = if (menuState.currentTool === this) View.VISIBLE else View.INVISIBLE
    }

    override fun createShowAnimator(panelView: View): Animator = ToolPanelViews.showAnimator(panelView)

    override fun createExitAnimator(panelView: View): Animator = ToolPanelViews.exitAnimator(panelView)

    companion object {
        const val TOOL_ID = "imgly_tool_mainmenu"
        private const val UNDO_OPTION = 0
        private const val REDO_OPTION = 1
        // The history level that onMenuChanged queries to decide whether undo and redo are
        // available.
        private const val ROOT_HISTORY_LEVEL = 0
    }
}
