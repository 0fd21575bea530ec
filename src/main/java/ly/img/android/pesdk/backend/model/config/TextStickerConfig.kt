/*
 * Holds the mutable text, alignment, font and colors of a text layer and moves them through a
 * Parcel. A missing font is replaced by SYSTEM_FONT in the constructor, so font is never null
 * afterwards.
 */
package ly.img.android.pesdk.backend.model.config

import android.graphics.Paint
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/**
 * The content and look of a text layer: its text, alignment, font and colors.
 *
 * @param font the font; without one the system default typeface is used
 */
open class TextStickerConfig(
    var text: String,
    var align: Paint.Align,
    font: FontAsset?,
    var color: Int,
    var backgroundColor: Int
) : Parcelable, Cloneable {

    var font: FontAsset = font ?: SYSTEM_FONT

    /**
     * Reads in the order writeToParcel writes: text, align ordinal, font, color, background color.
     * A null text becomes an empty string, and a null font falls back to SYSTEM_FONT.
     */
    protected constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        Paint.Align.values()[parcel.readInt()],
        parcel.readParcelable<FontAsset>(FontAsset::class.java.classLoader),
        parcel.readInt(),
        parcel.readInt()
    )

    /**
     * A shallow copy: the new config shares the same FontAsset object with this one.
     */
    public override fun clone(): TextStickerConfig =
        TextStickerConfig(text, align, font, color, backgroundColor)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(text)
        dest.writeInt(align.ordinal)
        dest.writeParcelable(font, flags)
        dest.writeInt(color)
        dest.writeInt(backgroundColor)
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as TextStickerConfig
        return text == other.text && align == other.align && font == other.font &&
                color == other.color && backgroundColor == other.backgroundColor
    }

    /**
     * All five fields are vars, so the hash changes whenever any of them is set; a config stored
     * as a hash set entry or map key is not found after such a change.
     */
    override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + align.hashCode()
        result = 31 * result + font.hashCode()
        result = 31 * result + color
        result = 31 * result + backgroundColor
        return result
    }

    companion object {
        /** Stands in for a missing font; it loads the system default typeface. */
        private val SYSTEM_FONT = FontAsset("imgly_font_system_default", Uri.EMPTY)

        @JvmField
        val CREATOR: Parcelable.Creator<TextStickerConfig> = object : Parcelable.Creator<TextStickerConfig> {
            override fun createFromParcel(source: Parcel) = TextStickerConfig(source)
            override fun newArray(size: Int) = arrayOfNulls<TextStickerConfig>(size)
        }
    }
}
