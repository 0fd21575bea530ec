package ly.img.android

import android.app.ActivityThread
import android.content.Context
import android.content.res.Resources

/**
 * The running application's context and resources, for code that has no context of its own.
 * The application is the one the Android runtime started for this process (under Robolectric,
 * the test's application).
 */
object IMGLY {

    @JvmStatic
    fun getAppContext(): Context =
        ActivityThread.currentApplication() ?: throw IllegalStateException("No application is running in this process.")

    @JvmStatic
    fun getAppResource(): Resources = getAppContext().resources

    val appContext: Context
        @JvmName("appContext") get() = getAppContext()

    val appResource: Resources
        @JvmName("appResource") get() = getAppResource()
}
