package ly.img.android.pesdk.linker

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.config.AbstractAsset
import ly.img.android.pesdk.backend.model.config.SemVersion

/**
 * The assets of one config type, kept by their id in the order they were added.
 *
 * @param configType the config type all assets of this map share
 */
class ConfigMap<T : AbstractAsset>(val configType: Class<out T>) : Iterable<T>, Parcelable {

    private val assets = LinkedHashMap<String?, T>()

    /**
     * Adds the asset unless one with its id is present already.
     *
     * @return true if the asset was added
     */
    @Synchronized
    fun add(asset: T): Boolean {
        if (assets.containsKey(asset.id)) return false
        assets[asset.id] = asset
        return true
    }

    /**
     * Adds the asset, replacing one with the same id in its place.
     */
    @Synchronized
    fun addOrReplace(asset: T) {
        assets[asset.id] = asset
    }

    /**
     * @return the asset with the given id, or null
     */
    @Synchronized
    operator fun get(id: String?): T? = assets[id]

    /**
     * @return the asset with the given id as a file of the given version names it, or null
     */
    operator fun get(id: String?, @Suppress("UNUSED_PARAMETER") version: SemVersion?): T? = get(id)

    @Synchronized
    fun remove(id: String?): T? = assets.remove(id)

    @Synchronized
    operator fun contains(id: String?): Boolean = assets.containsKey(id)

    val size: Int
        @Synchronized get() = assets.size

    @Synchronized
    override fun iterator(): Iterator<T> = ArrayList(assets.values).iterator()

    @Suppress("UNCHECKED_CAST")
    private constructor(parcel: Parcel) : this(parcel.readSerializable() as Class<out T>) {
        val list = ArrayList<T>()
        parcel.readList(list as MutableList<Any?>, configType.classLoader)
        list.forEach { assets[it.id] = it }
    }

    @Synchronized
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(configType)
        dest.writeList(ArrayList(assets.values) as List<Any?>)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ConfigMap<*>> = object : Parcelable.Creator<ConfigMap<*>> {
            override fun createFromParcel(source: Parcel) = ConfigMap<AbstractAsset>(source)
            override fun newArray(size: Int) = arrayOfNulls<ConfigMap<*>>(size)
        }
    }
}
