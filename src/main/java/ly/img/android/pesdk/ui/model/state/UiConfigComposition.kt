package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * The configuration of the video composition tool.
 */
open class UiConfigComposition @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    /**
     * True if the user may add video clips to the composition; a video that is too short then
     * opens the composition tool instead of an error.
     */
    var allowAddVideoClips: Boolean by ValueImp(true, Boolean::class.javaObjectType, RevertStrategy.NONE, false, arrayOf<String>())

    override fun hasChanges(): Boolean = false

    override fun hasNonDefaults(): Boolean = false

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UiConfigComposition> = object : Parcelable.Creator<UiConfigComposition> {
            override fun createFromParcel(source: Parcel) = UiConfigComposition(source)
            override fun newArray(size: Int) = arrayOfNulls<UiConfigComposition>(size)
        }
    }
}
