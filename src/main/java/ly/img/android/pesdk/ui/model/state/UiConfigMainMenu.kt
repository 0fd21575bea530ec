/*
 * Holds the main-menu configuration: the tool entries and quick option buttons shown in the
 * editor's main menu, plus the id of the tool to open first. Each value lives in an
 * ImglySettings-backed delegated property (ValueImp). onCreate tailors the defaults to the running
 * product. Outside the video product it blanks the mute and play/pause quick options, and when the
 * tool list is empty it fills it with one ToolItem per enabled feature whose panel class can be
 * loaded. Because the property's setter is private, callers change the tool list through the
 * setToolList overloads.
 */
package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.Feature
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.kotlin_extension.throwIfClassNotPresent
import ly.img.android.pesdk.ui.all.R
import ly.img.android.pesdk.ui.panels.AdjustmentToolPanel
import ly.img.android.pesdk.ui.panels.AudioOverlayOptionsToolPanel
import ly.img.android.pesdk.ui.panels.BrushToolPanel
import ly.img.android.pesdk.ui.panels.FilterToolPanel
import ly.img.android.pesdk.ui.panels.FocusToolPanel
import ly.img.android.pesdk.ui.panels.FrameOptionToolPanel
import ly.img.android.pesdk.ui.panels.OverlayToolPanel
import ly.img.android.pesdk.ui.panels.StickerToolPanel
import ly.img.android.pesdk.ui.panels.TextDesignToolPanel
import ly.img.android.pesdk.ui.panels.TextToolPanel
import ly.img.android.pesdk.ui.panels.TransformToolPanel
import ly.img.android.pesdk.ui.panels.VideoCompositionToolPanel
import ly.img.android.pesdk.ui.panels.VideoTrimToolPanel
import ly.img.android.pesdk.ui.panels.item.HistoryOption
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.panels.item.SpaceItem
import ly.img.android.pesdk.ui.panels.item.ToggleOption
import ly.img.android.pesdk.ui.panels.item.ToolItem
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList
import ly.img.android.pesdk.utils.DataSourceArrayList
import java.util.Arrays

/** Configuration model class of the main-menu. */
open class UiConfigMainMenu(parcel: Parcel? = null) : ImglySettings(parcel), Parcelable {


    override fun onCreate() {
        super.onCreate()

        // Mute/unmute (id 3) and play/pause (id 2) options are only needed for the video editor
        if (product != IMGLYProduct.VESDK) {
            // Walks every index of quickOptionsList: i++ compares the old value with the last
            // index and then increments, so the body sees i already advanced and reads position i
            // - 1. With 5 items, l = 4, the checks 0..4 pass and the body visits indices 0..4; the
            // sixth check (5 <= 4) ends the loop.
            var i = 0
            val l = quickOptionsList.size - 1
            while (i++ <= l) {
                val item = quickOptionsList[i - 1]

                if (item.id == 3 || item.id == 2) {
                    // Replacing the option with a SpaceItem instead of removing it keeps the list
                    // size fixed, so the bound l taken before the loop stays valid and the other
                    // items keep their positions.
                    quickOptionsList[i - 1] = SpaceItem()
                }
            }
        }

        // Defaults are only added to an empty list; a non-empty toolList, for example one already
        // filled through setToolList, is left as it is.
        if (toolList.size == 0) {
            if (product == IMGLYProduct.VESDK) {
                // Only the first matching branch of this when runs. With COMPOSITION enabled the
                // trim tool is never added, even if TRIM is enabled too, and even if the
                // composition panel class fails to load and its catch swallows the error.
                when {
                    hasFeature(Feature.COMPOSITION) -> try {
                        // If the panel class cannot be loaded, the NoClassDefFoundError lands in
                        // the empty catch and this tool is left out instead of failing onCreate;
                        // every tool block below uses the same guard.
                        VideoCompositionToolPanel::class.throwIfClassNotPresent()
                        toolList.add(
                            ToolItem(
                                "imgly_tool_composition",
                                R.string.vesdk_video_composition_title_name,
                                ImageSource.create(R.drawable.imgly_icon_tool_video_composition)
                            )
                        )
                    } catch (e: NoClassDefFoundError) {

                    }
                    hasFeature(Feature.TRIM) -> try {
                        VideoTrimToolPanel::class.throwIfClassNotPresent()
                        toolList.add(
                            ToolItem(
                                "imgly_tool_trim",
                                R.string.vesdk_video_trim_title_name,
                                ImageSource.create(R.drawable.imgly_icon_tool_trim)
                            )
                        )
                    } catch (e: NoClassDefFoundError) {

                    }
                }

                // Audio is checked apart from the when above, so it can be added alongside either
                // the composition or the trim tool.
                if (hasFeature(Feature.AUDIO)) {
                    try {
                        AudioOverlayOptionsToolPanel::class.throwIfClassNotPresent()
                        toolList.add(
                            ToolItem(
                                "imgly_tool_audio_overlay_options",
                                R.string.vesdk_audio_composition_title_name,
                                ImageSource.create(R.drawable.imgly_icon_tool_audio)
                            )
                        )
                    } catch (e: NoClassDefFoundError) {

                    }
                }
            }

            // These checks apply to every product, and their order fixes the order of entries in
            // toolList; under the video product they come after the video and audio tools.
            if (hasFeature(Feature.TRANSFORM)) {
                try {
                    TransformToolPanel::class.throwIfClassNotPresent()
                    // This id equals TRANSFORM_TOOL_ID, so that constant can name this tool as the
                    // initial tool.
                    toolList.add(
                        ToolItem(
                            "imgly_tool_transform",
                            R.string.pesdk_transform_title_name,
                            ImageSource.create(R.drawable.imgly_icon_tool_transform)
                        )
                    )
                } catch (e: NoClassDefFoundError) {
                }
            }

            if (hasFeature(Feature.FILTER)) {
                try {
                    FilterToolPanel::class.throwIfClassNotPresent()
                    toolList.add(
                        ToolItem(
                            "imgly_tool_filter",
                            R.string.pesdk_filter_title_name,
                            ImageSource.create(R.drawable.imgly_icon_tool_filters)
                        )
                    )
                } catch (e: NoClassDefFoundError) {
                }
            }

            if (hasFeature(Feature.ADJUSTMENTS)) {
                try {
                    AdjustmentToolPanel::class.throwIfClassNotPresent()
                    toolList.add(
                        ToolItem(
                            "imgly_tool_adjustment",
                            R.string.pesdk_adjustments_title_name,
                            ImageSource.create(R.drawable.imgly_icon_tool_adjust)
                        )
                    )
                } catch (e: NoClassDefFoundError) {
                }
            }

            if (hasFeature(Feature.FOCUS)) {
                try {
                    FocusToolPanel::class.throwIfClassNotPresent()
                    toolList.add(
                        ToolItem(
                            "imgly_tool_focus",
                            R.string.pesdk_focus_title_name,
                            ImageSource.create(R.drawable.imgly_icon_tool_focus)
                        )
                    )
                } catch (e: NoClassDefFoundError) {
                }
            }

            if (hasFeature(Feature.STICKER)) {
                try {
                    StickerToolPanel::class.throwIfClassNotPresent()
                    toolList.add(
                        ToolItem(
                            "imgly_tool_sticker_selection",
                            R.string.pesdk_sticker_title_name,
                            ImageSource.create(R.drawable.imgly_icon_tool_sticker)
                        )
                    )
                } catch (e: NoClassDefFoundError) {
                }
            }

            if (hasFeature(Feature.TEXT)) {
                try {
                    TextToolPanel::class.throwIfClassNotPresent()
                    toolList.add(
                        ToolItem(
                            "imgly_tool_text",
                            R.string.pesdk_text_title_name,
                            ImageSource.create(R.drawable.imgly_icon_tool_text)
                        )
                    )
                } catch (e: NoClassDefFoundError) {
                }
            }

            if (hasFeature(Feature.TEXT_DESIGN)) {
                try {
                    TextDesignToolPanel::class.throwIfClassNotPresent()
                    toolList.add(
                        ToolItem(
                            "imgly_tool_text_design",
                            R.string.pesdk_textDesign_title_name,
                            ImageSource.create(R.drawable.imgly_icon_tool_text_design)
                        )
                    )
                } catch (e: NoClassDefFoundError) {
                }
            }

            if (hasFeature(Feature.OVERLAY)) {
                try {
                    OverlayToolPanel::class.throwIfClassNotPresent()
                    toolList.add(
                        ToolItem(
                            "imgly_tool_overlay",
                            R.string.pesdk_overlay_title_name,
                            ImageSource.create(R.drawable.imgly_icon_tool_overlay)
                        )
                    )
                } catch (e: NoClassDefFoundError) {
                }
            }

            if (hasFeature(Feature.FRAME)) {
                try {
                    FrameOptionToolPanel::class.throwIfClassNotPresent()
                    toolList.add(
                        ToolItem(
                            "imgly_tool_frame",
                            R.string.pesdk_frame_title_name,
                            ImageSource.create(R.drawable.imgly_icon_tool_frame)
                        )
                    )
                } catch (e: NoClassDefFoundError) {
                }
            }

            if (hasFeature(Feature.BRUSH)) {
                try {
                    BrushToolPanel::class.throwIfClassNotPresent()
                    toolList.add(
                        ToolItem(
                            "imgly_tool_brush",
                            R.string.pesdk_brush_title_name,
                            ImageSource.create(R.drawable.imgly_icon_tool_brush)
                        )
                    )
                } catch (e: NoClassDefFoundError) {
                }
            }
        }
    }

    /**
     * Declared public so callers can copy the settings; the copy itself is made by super.clone().
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any = super.clone()

    /** Backing value of [getInitialTool]. */
    private var initialToolValue: String? by ValueImp(
        null, String::class.java, RevertStrategy.NONE, true, arrayOf<String>(), null, null, null, null, null
    )

    /** The list with [ToolItem] which will be displayed in the main-menu. */
    var toolList: DataSourceIdItemList<ToolItem> by ValueImp(
        DataSourceIdItemList<ToolItem>(), DataSourceIdItemList::class.java, RevertStrategy.NONE, true, arrayOf<String>(), null, null, null, null, null
    )
        /**
         * The setter is private, so outside code keeps the same list instance and changes its
         * contents through setToolList.
         */
        private set

    /**
     * Sets new values to [toolList].
     */
    fun setToolList(vararg toolList: ToolItem) {
        // Wraps the varargs into a List with Arrays.asList and hands it to the existing list's
        // set, keeping argument order.
        this.toolList.set(Arrays.asList(*toolList))
    }

    /**
     * Same as the vararg overload, for callers that already hold an ArrayList.
     */
    fun setToolList(toolList: ArrayList<ToolItem>) {
        this.toolList.set(toolList)
    }


    /**
     * The id of the initial tool which will be opened once the editor started.
     *
     * @see TRANSFORM_TOOL_ID
     */
    fun getInitialTool(): String? = initialToolValue

    /**
     * Stores a tool id such as TRANSFORM_TOOL_ID; until this is called, getInitialTool returns
     * null, the default of initialToolValue.
     */
    fun setInitialTool(initialTool: String) {
        initialToolValue = initialTool
    }

    /**
     * The list with [OptionItem] which will be displayed in the main-menu.
     * For example the initial quick action options like Undo, Redo, Mute and co.
     */
    var quickOptionsList: DataSourceArrayList<OptionItem> by ValueImp(
        DataSourceArrayList<OptionItem>().also {
            // Builds the default quick options from three groups: a mute/unmute toggle (id 3), a
            // play/pause toggle (id 2), and undo (id 0) with redo (id 1). Both toggles reuse the
            // same title string. Ids 2 and 3 are the ones onCreate swaps for SpaceItem outside the
            // video product.
            SpaceItem.fillListSpacedByGroups(
                list = it,
                groups = listOf(
                    listOf(ToggleOption(3, R.string.pesdk_editor_title_name, ImageSource.create(R.drawable.imgly_icon_mute_unmute))),
                    listOf(ToggleOption(2, R.string.pesdk_editor_title_name, ImageSource.create(R.drawable.imgly_icon_play_pause_option))),
                    listOf(
                        HistoryOption(0, R.drawable.imgly_icon_undo, false),
                        HistoryOption(1, R.drawable.imgly_icon_redo, false)
                    )
                )
            )
        },
        DataSourceArrayList::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null
    )

    /**
     * Always reports no changes, whatever the tool or quick option lists hold.
     */
    override fun hasChanges(): Boolean = false

    /**
     * Likewise always false, so this object is never reported as differing from its defaults.
     */
    override fun hasNonDefaults(): Boolean = false

    companion object {

        /** The tool id of the transform tool */
        val TRANSFORM_TOOL_ID = "imgly_tool_transform"

        @JvmField
        val CREATOR = object : Parcelable.Creator<UiConfigMainMenu> {
            override fun newArray(size: Int): Array<UiConfigMainMenu?> = arrayOfNulls(size)

            // Rebuilds the settings by passing the parcel to the primary constructor; a fresh
            // instance instead gets the default null parcel.
            override fun createFromParcel(source: Parcel) = UiConfigMainMenu(source)
        }
    }
}
