package ly.img.android.utils

import android.os.Parcel

/**
 * Marks where the data of an object starts in a parcel, so that a parcel read in another order than
 * it was written fails at once with the class names instead of reading wrong values.
 */
object ParcelGuard {

    /**
     * Writes the start mark of an object of the given class.
     */
    @JvmStatic
    fun startWriteOf(objectClass: Class<*>, parcel: Parcel) {
        parcel.writeString(objectClass.name)
    }

    /**
     * Reads the start mark written by [startWriteOf] for the same class.
     * @throws IllegalStateException if the parcel holds the mark of another class at this position.
     */
    @JvmStatic
    fun startReadOf(objectClass: Class<*>, parcel: Parcel) {
        val name = parcel.readString()
        if (name != objectClass.name) {
            throw IllegalStateException("Parcel of ${objectClass.name} is read at the data of $name")
        }
    }
}
