package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.Feature
import ly.img.android.pesdk.backend.filter.FilterAsset
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * The filter chosen in the filter tool and its strength.
 */
open class FilterSettings @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    object Event {
        private const val CLASS = "FilterSettings"
        /** Fired when [FilterSettings.filter] changes. */
        const val FILTER = "$CLASS.FILTER"
        /** Fired when [FilterSettings.intensity] changes. */
        const val INTENSITY = "$CLASS.INTENSITY"
        const val STATE_REVERTED = "$CLASS.STATE_REVERTED"
    }

    /**
     * The chosen filter; [FilterAsset.NONE_FILTER] by default.
     */
    var filter: FilterAsset by ValueImp(FilterAsset.NONE_FILTER, FilterAsset::class.java, RevertStrategy.PRIMITIVE, true, arrayOf(Event.FILTER))

    /**
     * The strength of filters that have one, from 0 to 1; 1 by default.
     */
    var intensity: Float by ValueImp(1f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.INTENSITY))

    override fun isAllowedWithLicensed(): Boolean = hasFeature(Feature.FILTER)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FilterSettings> = object : Parcelable.Creator<FilterSettings> {
            override fun createFromParcel(source: Parcel) = FilterSettings(source)
            override fun newArray(size: Int) = arrayOfNulls<FilterSettings>(size)
        }
    }
}
