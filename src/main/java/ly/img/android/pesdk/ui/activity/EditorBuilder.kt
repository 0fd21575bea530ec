package ly.img.android.pesdk.ui.activity

import android.app.Activity
import android.app.Fragment
import android.content.Intent

import ly.img.android.pesdk.backend.model.state.manager.SettingsList

/**
 * Builder class for constructing an `Intent` to start
 * the [EditorActivity] of the PhotoEditor SDK.
 */
open class EditorBuilder : ImgLyIntent {

    /**
     * @see Intent.Intent
     */
    constructor(intent: Intent) : super(intent)

    /**
     * @see Intent.Intent
     * Create an intent with a target class [EditorActivity].
     */
    constructor(activity: Activity) : super(activity, activityClass)

    /**
     * You can pass an editor extension e.g. [EditorActivity], so the result UI will handle your config.
     */
    @Deprecated("")
    constructor(intent: Intent, activityClass: Class<out Activity>) : super(intent)

    /**
     * You can pass an editor extension e.g. [EditorActivity], so the result UI will handle your config.
     */
    constructor(activity: Activity, activityClass: Class<out Activity>) : super(activity, activityClass)

    override fun startActivityForResult(context: Activity, resultId: Int) {
        startActivityForResult(ImgLyIntent.ResultDelegator(context), resultId)
    }

    override fun startActivityForResult(context: Fragment, resultId: Int) {
        startActivityForResult(ImgLyIntent.ResultDelegator(context), resultId)
    }

    open fun startActivityForResult(context: androidx.fragment.app.Fragment, resultId: Int) {
        startActivityForResult(ImgLyIntent.ResultDelegator(context), resultId)
    }

    public override fun setSettingsList(settingsList: SettingsList): EditorBuilder {
        super.setSettingsList(settingsList)
        return this
    }

    companion object {
        private val activityClass: Class<out Activity> = EditorActivity::class.java
    }
}
