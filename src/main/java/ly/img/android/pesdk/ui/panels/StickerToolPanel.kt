package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.content.Context
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigSticker
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.AbstractItem
import ly.img.android.pesdk.ui.panels.item.ImageStickerItem
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.panels.item.PersonalStickerAddItem
import ly.img.android.pesdk.ui.panels.item.StickerCategoryItem

/**
 * The sticker tool: the sticker categories of [UiConfigSticker]; a category shows its stickers
 * after an entry back to the categories, and a sticker is added to the image as a new, selected
 * layer. Its add entry adds an image of the gallery as a personal sticker.
 */
open class StickerToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {

    private val stickerConfig: UiConfigSticker = stateHandler.getStateModel(UiConfigSticker::class.java)
    private val layerListSettings: LayerListSettings = stateHandler.getStateModel(LayerListSettings::class.java)

    protected val adapter = DataSourceListAdapter()

    /** The first entry of a category's stickers; it leads back to the categories. */
    private val backItem = OptionItem(BACK_OPTION, R.string.pesdk_sticker_button_back, null)

    override fun getLayoutResource() = R.layout.imgly_panel_tool_sticker

    override fun feature() = Feature.STICKER

    override fun getHistorySettings(): Array<Class<out Settings<*>>> = arrayOf(LayerListSettings::class.java)

    override fun onAttached(context: Context, panelView: View) {
        super.onAttached(context, panelView)
        showCategories()
        adapter.setOnItemClickListener(DataSourceListAdapter.OnItemClickListener<AbstractItem> {
            when (it) {
                is StickerCategoryItem -> adapter.setData(listOf(backItem) + it.items)
                is PersonalStickerAddItem -> addPersonalSticker()
                is ImageStickerItem -> addSticker(it)
                backItem -> showCategories()
            }
        })
        ToolPanelViews.horizontalList(panelView, R.id.optionList, adapter)
    }

    /** Shows the categories; the personal stickers follow the entry that adds one. */
    protected open fun showCategories() {
        val categories = stickerConfig.getStickerLists()
        val personal = categories.indexOfFirst { it is PersonalStickerAddItem } + 1
        adapter.setData(if (personal > 0) categories.take(personal) + stickerConfig.getPersonalStickerList() + categories.drop(personal) else categories)
    }

    /** Picks an image from the gallery and adds it as a personal sticker. */
    protected open fun addPersonalSticker() {
        var launcher: ActivityResultLauncher<String>? = null
        launcher = activity.activityResultRegistry.register(PICK_PERSONAL_STICKER, ActivityResultContracts.GetContent()) { uri ->
            launcher?.unregister()
            if (uri != null) {
                val asset = ImageStickerAsset.createTemporaryStickerAsset(uri)
                config.addAsset(asset)
                val item = ImageStickerItem.createFromAsset(asset)
                stickerConfig.addToPersonalStickerList(item)
                showCategories()
                addSticker(item)
            }
        }
        launcher.launch("image/*")
    }

    /**
     * Adds the sticker of [item] as a layer and selects it; opened from the sticker options, it
     * replaces the selected sticker's image instead. An unknown sticker is ignored.
     */
    open fun addSticker(item: ImageStickerItem) {
        val asset = config.getAssetMap(ImageStickerAsset::class.java)[item.id] ?: return
        val menuState = stateHandler.getStateModel(UiStateMenu::class.java)
        val selected = layerListSettings.selected
        if (selected is ImageStickerLayerSettings && menuState.getParentStackData(this)?.toolPanel is StickerOptionToolPanel) {
            selected.stickerConfig = asset
            menuState.goBackwards(false)
            return
        }
        val layer = ImageStickerLayerSettings(asset)
        layerListSettings.addLayer(layer)
        // a step of this tool's history, which the tool of the selected sticker starts from
        saveLocalState()
        layerListSettings.selected = layer
    }

    override fun onDetached() {}

    override fun createShowAnimator(panelView: View): Animator = ToolPanelViews.showAnimator(panelView)

    override fun createExitAnimator(panelView: View): Animator = ToolPanelViews.exitAnimator(panelView)

    companion object {
        const val TOOL_ID = "imgly_tool_sticker_selection"
        private const val BACK_OPTION = -1
        private const val PICK_PERSONAL_STICKER = "imgly_pick_personal_sticker"
    }
}
