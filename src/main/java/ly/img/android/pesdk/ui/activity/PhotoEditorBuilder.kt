/*
 * Builds and launches the photo editor intent, targeting PhotoEditorActivity by default. Every
 * start call wraps its caller in a ResultDelegator and enters ImgLyIntent's shared flow with an
 * empty permission list. setSettingsList accepts only PhotoEditorSettingsList and returns this
 * builder for chaining.
 */
package ly.img.android.pesdk.ui.activity

import android.app.Activity
import android.app.Fragment
import android.content.Intent

import ly.img.android.pesdk.PhotoEditorSettingsList

open class PhotoEditorBuilder : EditorBuilder {
    companion object {
        @JvmField
        val activityClass: Class<out Activity> = PhotoEditorActivity::class.java
    }

    constructor(
        intent: Intent
    ) : super(intent)

    @Suppress("DEPRECATION")
    @JvmOverloads
    constructor(
        activity: Activity, activityClazz: Class<out Activity> = activityClass
    ) : super(activity, activityClazz)

    @Deprecated("Use WorkManager with DocumentRenderWorker instead.")
    open fun startActivityForBroadcast(context: Activity, broadcastId: String) {
        // Goes through ImgLyIntent's broadcast path, which checks that RenderServiceDispatcher is
        // available and stores broadcastId as the BROADCAST_NAME extra before starting.
        super.startActivityForBroadcast(ResultDelegator(context), broadcastId, arrayOf())
    }

    override fun startActivityForResult(context: Activity, resultId: Int) {
        startActivityForResult(ResultDelegator(context), resultId, arrayOf())
    }

    override fun startActivityForResult(context: Fragment, resultId: Int) {
        startActivityForResult(ResultDelegator(context), resultId, arrayOf())
    }

    override fun startActivityForResult(context: androidx.fragment.app.Fragment, resultId: Int) {
        startActivityForResult(ResultDelegator(context), resultId, arrayOf())
    }

    open fun setSettingsList(settingsList: PhotoEditorSettingsList): PhotoEditorBuilder {
        // Returning this keeps the PhotoEditorBuilder type for chained calls.
        super.setSettingsList(settingsList)
        return this
    }

}
