/*
 * Keeps a registry of assets as one ConfigMap per asset class, prefilled with the default crop
 * ratios, text designs, basic fonts and stickers, and carried through parcels by ImglySettings.
 * Callers fetch a typed map or a single asset by id, or add assets in bulk. Looking up a map by
 * type creates and stores an empty one for unknown types, so later calls share that instance;
 * looking up an asset by id does not. The settings report neither changes nor non-default values.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import kotlin.reflect.KClass
import ly.img.android.pesdk.assets.font.basic.FontPackBasic
import ly.img.android.pesdk.assets.font.text_design.FontPackTextDesign
import ly.img.android.pesdk.assets.sticker.emoticons.StickerPackEmoticons
import ly.img.android.pesdk.assets.sticker.shapes.StickerPackShapes
import ly.img.android.pesdk.backend.model.config.AbstractAsset
import ly.img.android.pesdk.backend.model.config.CropAspectAsset
import ly.img.android.pesdk.backend.model.config.FontAsset
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.backend.text_design.layout.TextDesign
import ly.img.android.pesdk.linker.ConfigMap

open class AssetConfig(parcel: Parcel? = null) : ImglySettings(parcel) {

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR = object : Parcelable.Creator<AssetConfig> {
            override fun newArray(size: Int): Array<AssetConfig?> {
                return arrayOfNulls(size)
            }

            // Rebuilds the settings from a parcel through the ImglySettings(parcel) constructor.
            override fun createFromParcel(source: Parcel): AssetConfig {
                return AssetConfig(source)
            }

        }
    }

    /**
     * The map starts out holding the free crop plus the seven fixed ratios, in the order shown,
     * which is the order they are added to the crop map.
     * The text designs, basic fonts and stickers that the project ships join it.
     */
    private val assetMapsDelegate = ValueImp(
        HashMap<Class<out AbstractAsset>, ConfigMap<out AbstractAsset>>().apply {
            /* Push default Values */
            put(
                CropAspectAsset::class.java,
                ConfigMap<CropAspectAsset>(CropAspectAsset::class.java).apply {
                    add(CropAspectAsset.FREE_CROP)
                    add(CropAspectAsset("imgly_crop_1_1", 1, 1, false))
                    add(CropAspectAsset("imgly_crop_16_9", 16, 9, false))
                    add(CropAspectAsset("imgly_crop_9_16", 9, 16, false))
                    add(CropAspectAsset("imgly_crop_4_3", 4, 3, false))
                    add(CropAspectAsset("imgly_crop_3_4", 3, 4, false))
                    add(CropAspectAsset("imgly_crop_3_2", 3, 2, false))
                    add(CropAspectAsset("imgly_crop_2_3", 2, 3, false))
                }
            )
            put(TextDesign::class.java, ConfigMap<TextDesign>(TextDesign::class.java).apply { FontPackTextDesign.getTextDesignAssets().forEach { add(it) } })
            put(FontAsset::class.java, ConfigMap<FontAsset>(FontAsset::class.java).apply { FontPackBasic.getFontAssets().forEach { add(it) } })
            put(ImageStickerAsset::class.java, ConfigMap<ImageStickerAsset>(ImageStickerAsset::class.java).apply {
                (StickerPackEmoticons.getStickerAssets() + StickerPackShapes.getStickerAssets()).forEach { add(it) }
            })
        },
        HashMap::class.java,
        RevertStrategy.NONE,
        true
    )

    /**
     * Every read and write of the registry goes through this delegate.
     */
    private var assetMaps by assetMapsDelegate

    fun <T : AbstractAsset> getAssetMap(type: KClass<T>): ConfigMap<T> {
        return getAssetMap(type.java)
    }

    fun <T : AbstractAsset> getAssetMap(type: Class<T>): ConfigMap<T> {
        // The unchecked cast holds only while each map is stored under its own asset class, which
        // getOrPut and addAsset keep by using the type as the key.
        return assetMaps.getOrPut(type) { ConfigMap<T>(type) } as ConfigMap<T>
    }

    private fun internalGetAssetMap(type: Class<out AbstractAsset>): ConfigMap<out AbstractAsset> {
        // Same creation as getAssetMap, but left untyped so addAsset can mix asset classes.
        return assetMaps.getOrPut(type) { ConfigMap<AbstractAsset>(type) }
    }

    fun addAsset(vararg configs: AbstractAsset) {
        // Plain add, leaving existing entries as they are.
        addAsset(false, *configs)
    }

    fun addAsset(overrideExisting: Boolean, vararg configs: AbstractAsset) {
        // Caches the last map so that runs of the same type look it up once; for [font A, font B,
        // sticker C] the font map is fetched once, then the sticker map once.
        var assetMap: ConfigMap<out AbstractAsset>? = null
        configs.forEach { config ->
            val type = config.configType
            if (assetMap == null || type != assetMap!!.configType) {
                @Suppress("UNCHECKED_CAST")
                assetMap = internalGetAssetMap(type)
            }
            // Only this flag picks addOrReplace over add; what each does with a duplicate id is
            // left to ConfigMap.
            if (overrideExisting) {
                @Suppress("UNCHECKED_CAST")
                (assetMap as? ConfigMap<AbstractAsset>)?.addOrReplace(config)
            } else {
                @Suppress("UNCHECKED_CAST")
                (assetMap as? ConfigMap<AbstractAsset>)?.add(config)
            }
        }
    }

    fun <T : AbstractAsset> requireAssetById(type: Class<T>, id: String): T {
        // Throws when the type has no map or the id is not in it.
        return getAssetById(type, id) ?: throw RuntimeException("No asset found with ID \"$id\" and type \"$type\"")
    }

    @Suppress("unused")
    fun <T : AbstractAsset> getAssetById(type: KClass<T>, id: String?): T? {
        return getAssetById(type.java, id)
    }

    fun <T : AbstractAsset> getAssetById(type: Class<T>, id: String?): T? {
        // Unlike getAssetMap this never creates a map, so an unregistered type yields null.
        return assetMaps[type]?.get(id) as? T
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun hasChanges(): Boolean {
        // Fixed false, whatever assets were added.
        return false
    }

    override fun hasNonDefaults(): Boolean {
        return false
    }

}
