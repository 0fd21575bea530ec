package ly.img.android.sdk.config

import android.net.Uri

/** The location of a file the config names, such as a font, sticker or thumbnail. */
class ConfigURI {
    var uri: Uri? = null
}
