package ly.img.android.pesdk.ui.model.state

import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.linker.ConfigMap
import ly.img.android.pesdk.ui.model.data.PanelData
import ly.img.android.pesdk.ui.model.data.TitleData

/**
 * Titles and panels live in the companion, so they are shared across every UiState instance.
 */
class UiState : ImglyState() {

    /**
     * This Store the current displayed Panel Id.
     */
    var toolState: String? = null

    /**
     * Get the title for the current panel id.
     */
    val title: TitleData?
        get() = toolState?.let { titles[it] }

    /**
     * Set current displayed panel id.
     */
    fun setToolState(menuState: UiStateMenu) {
        // Stores only the id of the current panel; the title is looked up from it on each read and
        // is null for an id without a registered title.
        toolState = menuState.currentPanelData.id
    }

    /** Holds all events used for the [ImglyState]*/
    object Event {
        private const val CLASS = "UiState"

        /** Can be send if the current Tool/Panel changed */
        const val TOOL_MODE = "$CLASS.TOOL_MODE"
    }

    /**
     * These maps are process-wide: a panel or title added once stays visible to every editor
     * instance until replaced.
     */
    companion object {
        /** A map of all added titles */
        private var titles = ConfigMap(TitleData::class.java)

        /** A map of all added panels */
        private var panels = ConfigMap(PanelData::class.java)

        /** Add a new panel instance to the panel-map. */
        @JvmStatic
        fun addPanel(panel: PanelData) = panels.add(panel)

        /** Replace or add a panel. */
        @JvmStatic
        fun replacePanel(panel: PanelData) = panels.addOrReplace(panel)

        /** Add a new title instance to the titles-map. */
        @JvmStatic
        fun addTitle(title: TitleData) = titles.add(title)

        /** Replace or add a title. */
        @JvmStatic
        fun replaceTitle(title: TitleData) = titles.addOrReplace(title)

        /**
         * Returns the panel by id from the internal map.
         *
         * @param id The id of the panel
         * @return The found panel data, or null if there is none
         */
        @JvmStatic
        fun getPanelData(id: String) = panels[id]
    }
}
