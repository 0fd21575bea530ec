package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.config.CropAspectAsset
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.panels.item.CropAspectItem
import ly.img.android.pesdk.ui.panels.item.ToggleAspectItem
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList

/**
 * The crop aspects the transform tool offers, and whether the editor opens that tool on start.
 */
open class UiConfigAspect @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    /** When the editor opens the transform tool on start. */
    enum class ForceCrop {
        /** Never. */
        SHOW_TOOL_NEVER,
        /** Always. */
        SHOW_TOOL_ALWAYS,
        /** Only if the image aspect matches none of the crop aspects. */
        SHOW_TOOL_WHEN_CROP_UNMATCHED
    }

    object Event {
        private const val CLASS = "UiConfigAspect"
        /** Fired when the aspect list is replaced. */
        const val CONFIG_DIRTY = "$CLASS.CONFIG_DIRTY"
    }

    /**
     * The aspects in the order the transform tool shows them; the ids name [CropAspectAsset]s of
     * the asset config.
     */
    val aspectList: DataSourceIdItemList<CropAspectItem> by ValueImplicit(DataSourceIdItemList<CropAspectItem>().apply {
        add(CropAspectItem(CropAspectAsset.FREE_CROP_ID))
        add(CropAspectItem("imgly_crop_1_1"))
        add(ToggleAspectItem(CropAspectItem("imgly_crop_16_9"), CropAspectItem("imgly_crop_9_16")))
        add(ToggleAspectItem(CropAspectItem("imgly_crop_4_3"), CropAspectItem("imgly_crop_3_4")))
        add(ToggleAspectItem(CropAspectItem("imgly_crop_3_2"), CropAspectItem("imgly_crop_2_3")))
    })

    /** When the editor opens the transform tool on start. */
    var forceCropMode: ForceCrop by ValueImp(ForceCrop.SHOW_TOOL_NEVER, ForceCrop::class.java, RevertStrategy.NONE, false, arrayOf<String>())

    /**
     * Replaces the aspect list.
     */
    fun setAspectList(vararg aspects: CropAspectItem) {
        aspectList.set(aspects.toList())
        dispatchEvent(Event.CONFIG_DIRTY)
    }

    override fun hasChanges(): Boolean = false

    override fun hasNonDefaults(): Boolean = false

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UiConfigAspect> = object : Parcelable.Creator<UiConfigAspect> {
            override fun createFromParcel(source: Parcel) = UiConfigAspect(source)
            override fun newArray(size: Int) = arrayOfNulls<UiConfigAspect>(size)
        }
    }
}
