package ly.img.android

import android.content.Context
import android.content.res.Resources

/**
 * The photo editor's access to the application context and resources, see [IMGLY].
 */
object PESDK {

    @JvmStatic
    fun getAppContext(): Context = IMGLY.getAppContext()

    @JvmStatic
    fun getAppResource(): Resources = IMGLY.getAppResource()
}
