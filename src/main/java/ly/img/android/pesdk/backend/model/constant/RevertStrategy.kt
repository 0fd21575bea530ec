package ly.img.android.pesdk.backend.model.constant

/**
 * How a settings value is saved into the history and put back on undo.
 */
enum class RevertStrategy {
    /** The value is not part of the history. */
    NONE,

    /** The value itself is saved and put back (immutable or primitive values). */
    PRIMITIVE,

    /** A clone of the value is saved and put back. */
    CLONE_REVERT,

    /** The value reverts itself through its Revertible interface. */
    REVERTIBLE_INTERFACE,

    /** A list of settings whose items each save and revert their own state. */
    SETTINGS_LIST_REVERT
}
