/*
 * Wraps an AudioSource as an asset with an id, so it can be parcelled and compared. The parcel
 * holds the base fields first and then the source, and the parcel constructor reads them back in
 * that same order.
 */
package ly.img.android.pesdk.backend.model.config

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.AudioSource

/**
 * An audio track that can be laid over the video as its sound.
 */
open class AudioTrackAsset : AbstractAsset {

    val audioSource: AudioSource

    constructor(id: String, audioSource: AudioSource) : super(id) {
        this.audioSource = audioSource
    }

    protected constructor(parcel: Parcel) : super(parcel) {
        // A null source in the parcel ends in a NullPointerException here, because the field is
        // non-null.
        audioSource = parcel.readParcelable<AudioSource>(AudioSource::class.java.classLoader)!!
    }

    override fun getConfigType(): Class<out AbstractAsset> = AudioTrackAsset::class.java

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeParcelable(audioSource, flags)
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as AudioTrackAsset
        // Only id and source decide equality, so the temporary flag is ignored; the classes must
        // match, so a subclass never equals a base instance.
        return id == other.id && audioSource == other.audioSource
    }

    override fun hashCode(): Int = 31 * (id?.hashCode() ?: 0) + audioSource.hashCode()

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AudioTrackAsset> = object : Parcelable.Creator<AudioTrackAsset> {
            override fun createFromParcel(source: Parcel) = AudioTrackAsset(source)
            override fun newArray(size: Int) = arrayOfNulls<AudioTrackAsset>(size)
        }
    }
}
