package ly.img.android.pesdk.kotlin_extension

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.utils.LazyInit

/** Writes the value of [lazy] if it was loaded, without loading it. */
fun <T : Parcelable?> Parcel.writeLazy(lazy: LazyInit<T>, flags: Int) {
    if (lazy.isInitialized) {
        writeInt(1)
        writeParcelable(lazy.value, flags)
    } else {
        writeInt(0)
    }
}

/** Reads what [writeLazy] wrote into [lazy]; a value that was not loaded stays to be loaded. */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
fun <T : Parcelable?> Parcel.readLazy(lazy: LazyInit<T>, classLoader: ClassLoader) {
    if (readInt() == 1) {
        lazy.value = readParcelable<Parcelable>(classLoader) as T
    }
}

/** Writes [value] of the type [persistentClass] so that [readSomething] can read it back. */
fun writeSomething(parcel: Parcel, value: Any?, @Suppress("UNUSED_PARAMETER") persistentClass: Class<*>?) {
    parcel.writeValue(value)
}

/** Reads a value written by [writeSomething]; collections come back as plain lists or sets. */
fun readSomething(parcel: Parcel, persistentClass: Class<*>?): Any? =
    @Suppress("DEPRECATION")
    parcel.readValue(persistentClass?.classLoader ?: LazyInit::class.java.classLoader)
