package ly.img.android.pesdk.backend.model.constant

/**
 * Where the output is written.
 */
enum class OutputType {
    /** A temporary file. */
    TEMP,

    /** A new entry in the device gallery. */
    GALLERY_URI,

    /** The uri the host gave. */
    USER_URI
}
