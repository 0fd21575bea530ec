package ly.img.android.pesdk

import android.os.Parcel
import android.os.Parcelable

import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.model.state.manager.SettingsList

/**
 * The settings list of the photo editor (product PESDK), which a host configures and hands to
 * `PhotoEditorBuilder`: the image to load, the tools and the export settings.
 */
open class PhotoEditorSettingsList : SettingsList {

    constructor() : super(IMGLYProduct.PESDK)

    protected constructor(parcel: Parcel) : super(parcel)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PhotoEditorSettingsList> = object : Parcelable.Creator<PhotoEditorSettingsList> {
            override fun createFromParcel(parcel: Parcel) = PhotoEditorSettingsList(parcel)
            override fun newArray(size: Int): Array<PhotoEditorSettingsList?> = arrayOfNulls(size)
        }
    }
}
