package ly.img.android

import android.content.Context

/**
 * What the licence needs to know about the app it runs in.
 */
object AppEnvironment {

    /** The API token of the app; none is configured, so this is null. */
    @JvmStatic
    fun getApiToken(): String? = null

    @JvmStatic
    fun getAppContext(): Context = IMGLY.getAppContext()
}
