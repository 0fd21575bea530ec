package ly.img.android.pesdk.backend.model.config

import android.graphics.Typeface
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import java.io.File
import ly.img.android.PESDK

/**
 * A font that the text tools can use, loaded either from the app assets or from a file uri.
 */
open class FontAsset : AbstractAsset {

    /** Path inside the app assets, or null if the font comes from [fontUri]. */
    val fontPath: String?

    /** Uri of the font file, or null if the font comes from [fontPath]. */
    val fontUri: Uri?

    @Transient
    private var typeface: Typeface? = null

    /**
     * @param id the identifier of the font
     * @param fontPath the path of the font file inside the app assets, e.g. "fonts/basic/Regular.ttf"
     */
    constructor(id: String, fontPath: String) : super(id) {
        this.fontPath = fontPath
        this.fontUri = null
    }

    /**
     * @param id the identifier of the font
     * @param fontUri the uri of the font file; a "file:///android_asset/" uri reads the app assets
     */
    constructor(id: String, fontUri: Uri) : super(id) {
        this.fontPath = null
        this.fontUri = fontUri
    }

    protected constructor(parcel: Parcel) : super(parcel) {
        fontPath = parcel.readString()
        fontUri = parcel.readParcelable(Uri::class.java.classLoader)
    }

    /**
     * Loads the typeface once and keeps it; a font that can't be read gives the default typeface.
     */
    @Synchronized
    fun getTypeface(): Typeface {
        typeface?.let { return it }
        val loaded = try {
            val uri = fontUri
            when {
                fontPath != null -> Typeface.createFromAsset(PESDK.getAppResource().assets, fontPath)
                uri != null && uri.scheme == "file" && uri.path?.startsWith(ANDROID_ASSET_PATH) == true ->
                    Typeface.createFromAsset(PESDK.getAppResource().assets, uri.path!!.substring(ANDROID_ASSET_PATH.length))
                !uri?.path.isNullOrEmpty() -> Typeface.createFromFile(File(uri!!.path!!))
                else -> Typeface.DEFAULT
            }
        } catch (e: RuntimeException) {
            e.printStackTrace()
            Typeface.DEFAULT
        }
        typeface = loaded
        return loaded
    }

    override fun getConfigType(): Class<out AbstractAsset> = FontAsset::class.java

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(fontPath)
        dest.writeParcelable(fontUri, flags)
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as FontAsset
        return id == other.id && fontPath == other.fontPath && fontUri == other.fontUri
    }

    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (fontPath?.hashCode() ?: 0)
        result = 31 * result + (fontUri?.hashCode() ?: 0)
        return result
    }

    companion object {
        private const val ANDROID_ASSET_PATH = "/android_asset/"

        @JvmField
        val CREATOR: Parcelable.Creator<FontAsset> = object : Parcelable.Creator<FontAsset> {
            override fun createFromParcel(source: Parcel) = FontAsset(source)
            override fun newArray(size: Int) = arrayOfNulls<FontAsset>(size)
        }
    }
}
