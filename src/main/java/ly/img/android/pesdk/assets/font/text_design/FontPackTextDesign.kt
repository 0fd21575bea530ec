package ly.img.android.pesdk.assets.font.text_design

import ly.img.android.pesdk.backend.model.config.FontAsset
import ly.img.android.pesdk.backend.text_design.layout.TextDesign
import ly.img.android.pesdk.ui.panels.item.FontItem
import ly.img.android.pesdk.ui.panels.item.TextDesignItem
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList

/**
 * The fonts the text designs are set in, read from the app assets; the text tool can offer them
 * too. It also holds the text designs that the project ships, each set in one of these fonts.
 */
object FontPackTextDesign {

    private val FONTS = listOf(
        Triple("imgly_font_dejavu_sans_mono_bold", "DejaVu Sans Mono Bold", "imgly/fonts/text_design/DejaVuSansMono-Bold.ttf")
    )

    /** Id, name and font id of each design. */
    private val DESIGNS = listOf(
        Triple("imgly_text_design_blocks", "Blocks", "imgly_font_dejavu_sans_mono_bold")
    )

    /**
     * @return the list items of the fonts, whose ids name the assets of [getFontAssets].
     */
    @JvmStatic
    fun getFontPack(): DataSourceIdItemList<FontItem> = DataSourceIdItemList<FontItem>().apply {
        FONTS.forEach { (id, name, _) -> add(FontItem(id, name)) }
    }

    /**
     * @return the font assets, to be added to the asset config.
     */
    @JvmStatic
    fun getFontAssets(): List<FontAsset> = FONTS.map { (id, _, path) -> FontAsset(id, path) }

    /**
     * @return the list items of the text designs, whose ids name the assets of [getTextDesignAssets].
     */
    @JvmStatic
    fun getTextDesignPack(): List<TextDesignItem> = DESIGNS.map { (id, name, _) -> TextDesignItem(id, name) }

    /**
     * @return the text design assets, which the asset config holds from the start.
     */
    @JvmStatic
    fun getTextDesignAssets(): List<TextDesign> = DESIGNS.map { (id, _, fontId) -> TextDesign(id, getFontAssets().first { it.id == fontId }) }
}
