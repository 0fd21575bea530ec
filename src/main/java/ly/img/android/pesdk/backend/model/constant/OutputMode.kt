package ly.img.android.pesdk.backend.model.constant

/**
 * When the editor renders an output file.
 */
enum class OutputMode {
    /** Always render the output, even without changes. */
    EXPORT_ALWAYS,

    /** Render only if the edit changed the source. */
    EXPORT_IF_NECESSARY,

    /** Render nothing; only the settings list is returned. */
    EXPORT_ONLY_SETTINGS_LIST
}
