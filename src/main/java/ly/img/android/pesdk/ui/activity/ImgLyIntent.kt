package ly.img.android.pesdk.ui.activity

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.backend.operator.headless.RenderServiceDispatcher
import ly.img.android.pesdk.ui.utils.PermissionRequest

/**
 * Base for editor launch intents. It wraps a single Intent, and that Intent is the only state
 * written to and read back from a Parcel.
 */
abstract class ImgLyIntent : Parcelable {

    protected var intent: Intent

    open val broadcastName get() = intent.getStringExtra(BROADCAST_NAME)

    open val broadcastPermissionName
        get() = intent.getStringExtra(BROADCAST_PERMISSION_NAME)

    @Deprecated("")
    protected constructor(intent: Intent, activityClass: Class<out Activity>) : this(intent)

    protected constructor(intent: Intent) {
        this.intent = intent
    }

    protected constructor(activity: Activity, activityClass: Class<out Activity>)
            : this(Intent(activity, activityClass))

    @Suppress("UNCHECKED_CAST")
    protected constructor(parcel: Parcel) {
        // Reads back the Intent that writeToParcel stored. A parcel without one fails here with a
        // NullPointerException instead of leaving the field null.
        this.intent = parcel.readParcelable(Intent::class.java.classLoader)!!
    }

    protected open fun setSettingsList(settingsList: SettingsList): ImgLyIntent {
        // Removing the extra first ensures a repeated call replaces the earlier settings rather
        // than sitting next to them.
        intent.removeExtra(Extra.SETTINGS_LIST.name)
        // The settings travel inside a nested Bundle under BUNDLE_EXTRA. unwrapBundle reads them
        // back from that same key.
        intent.putExtra(Extra.SETTINGS_LIST.name, wrapBundle(settingsList))
        return this
    }

    protected open fun wrapBundle(settingsList: Parcelable): Bundle {
        return Bundle().apply { putParcelable(BUNDLE_EXTRA, settingsList) }
    }

    /**
     * Returns null both when the extra Bundle is missing and when it holds nothing under
     * BUNDLE_EXTRA.
     */
    protected open fun unwrapBundle(intent: Bundle?): SettingsList? {
        if (intent == null) return null
        return intent.getParcelable<SettingsList>(BUNDLE_EXTRA)
    }

    protected open fun internal_getSettingsList(): SettingsList {
        // A missing or empty settings Bundle means the Intent was never filled through
        // setSettingsList, so this throws rather than returning null.
        val settingsList = unwrapBundle(intent.getBundleExtra(Extra.SETTINGS_LIST.name))
            ?: throw RuntimeException("Editor Started without Intent, please use CameraPreviewBuilder or PhotoEditorBuilder")

        return settingsList
    }

    protected fun startActivityForBroadcast(
        delegator: ResultDelegator,
        broadcastReceiverName: String,
        permissions: Array<String>
    ) {
        // Only permissions declared in the manifest are checked. With none declared the list is
        // empty, and the editor is expected to start straight away.
        val filteredPermissions = filterByManifestPermission(delegator.context, permissions)

        // This check runs before any extras are added, so a failure leaves the Intent unchanged.
        RenderServiceDispatcher.errorIfUnavailable() // if this fails it is on you to handle it :(

        intent.putExtra(BROADCAST_NAME, broadcastReceiverName)
        // A permission name already placed on the Intent is kept. The dispatcher is asked for one
        // only when none is set.
        if (!intent.hasExtra(BROADCAST_PERMISSION_NAME)) {
            intent.putExtra(BROADCAST_PERMISSION_NAME,
                RenderServiceDispatcher.getBroadcastPermissionForReceiver(
                    delegator.context, broadcastReceiverName))
        }

        if (PermissionRequest.hasAllPermission(delegator.context, filteredPermissions)) {
            delegator.startActivity(intent)
        } else {
            // Like the result path, this requests the filtered list, so the request matches what
            // hasAllPermission checked.
            PermissionRequest.getPermission(delegator, filteredPermissions,
                object : PermissionRequest.Response {
                    override fun permissionGranted() {
                        delegator.permissionGranted()
                        // The editor starts only after the grant. On denial the Intent is never
                        // sent and only the delegator callback runs.
                        delegator.startActivity(intent)
                    }

                    override fun permissionDenied() {
                        delegator.permissionDenied()
                    }
                })
        }
    }

    protected fun startActivityForResult(
        delegator: ResultDelegator,
        resultId: Int,
        permissions: Array<String> = arrayOf()
    ) {
        val filteredPermissions = filterByManifestPermission(delegator.context, permissions)
        if (PermissionRequest.hasAllPermission(delegator.context, filteredPermissions)) {
            delegator.startActivityForResult(intent, resultId)
        } else {
            // The filtered list is requested here, so the request matches what hasAllPermission
            // checked.
            PermissionRequest.getPermission(delegator, filteredPermissions,
                object : PermissionRequest.Response {
                    override fun permissionGranted() {
                        delegator.permissionGranted()
                        delegator.startActivityForResult(intent, resultId)
                    }

                    override fun permissionDenied() {
                        delegator.permissionDenied()
                    }
                })
        }
    }

    /**
     * Starts editor for a result that will be asynchronous rendered and broadcast to the
     * given BroadCastReceiver. You can skip the permissions check
     * When you know you have it granted.
     *
     * @param context Activity where this will be called from
     * @param broadcastReceiverName Full name of the BroadCastReceiver including package name
     * @param permissions Permissions that were needed to function
     */
    open fun startActivityForBroadcast(
        context: Activity,
        broadcastReceiverName: String,
        permissions: Array<String>
    ) {
        startActivityForBroadcast(ResultDelegator(context),
            broadcastReceiverName, permissions)
    }

    /**
     * Starts editor for a result that will be asynchronous rendered and broadcast to the
     * given BroadCastReceiver. You can skip the permissions check
     * When you know you have it granted.
     *
     * @param context Fragment where this will be called from
     * @param broadcastReceiverName Full name of the BroadCastReceiver including package name
     * @param permissions Permissions that were needed to function
     */
    open fun startActivityForBroadcast(
        context: Fragment,
        broadcastReceiverName: String,
        permissions: Array<String>
    ) {
        startActivityForBroadcast(ResultDelegator(context),
            broadcastReceiverName, permissions)
    }

    /**
     * Starts editor for a result that will be asynchronous rendered and broadcast to the
     * given BroadCastReceiver. You can skip the permissions check
     * When you know you have it granted.
     *
     * @param context Fragment where this will be called from
     * @param broadcastReceiverName Full name of the BroadCastReceiver including package name
     * @param permissions Permissions that were needed to function
     */
    open fun startActivityForBroadcast(
        context: androidx.fragment.app.Fragment,
        broadcastReceiverName: String,
        permissions: Array<String>
    ) {
        startActivityForBroadcast(ResultDelegator(context),
            broadcastReceiverName, permissions)
    }

    /**
     * Starts editor and returns the result URI. You can skip the permissions check if you know you
     * already have those permission granted.
     *
     * @param context Activity where this will be called from
     * @param resultId ResultId you will receive in this Intent
     * @param permissions Permissions that were needed to function
     */
    open fun startActivityForResult(
        context: Activity, resultId: Int,
        permissions: Array<String>
    ) {
        startActivityForResult(ResultDelegator(context), resultId, permissions)
    }

    /**
     * Starts editor and returns the result URI. You can skip the permissions check if you know you
     * already have those permission granted.
     *
     * @param context Fragment where this will be called from
     * @param resultId ResultId you will receive in this Intent
     * @param permissions Permissions that were needed to function
     */
    open fun startActivityForResult(
        context: Fragment, resultId: Int,
        permissions: Array<String>
    ) {
        startActivityForResult(ResultDelegator(context), resultId, permissions)
    }

    /**
     * Starts editor and returns the result URI. You can skip the permissions check if you know you
     * already have those permission granted.
     *
     * @param context Fragment where this will be called from
     * @param resultId ResultId you will receive in this Intent
     * @param permissions Permissions that were needed to function
     */
    open fun startActivityForResult(
        context: androidx.fragment.app.Fragment, resultId: Int,
        permissions: Array<String>
    ) {
        startActivityForResult(ResultDelegator(context), resultId, permissions)
    }

    /**
     * Starts editor and returns the result URI.
     *
     * @param context Activity where this will be called from
     * @param resultId ResultId you will receive in this Intent
     */
    abstract fun startActivityForResult(
        context: Activity,
        resultId: Int
    )

    /**
     * Starts editor and returns the result URI.
     *
     * @param context Fragment where this will be called from
     * @param resultId ResultId you will receive in this Intent
     */
    abstract fun startActivityForResult(
        context: Fragment,
        resultId: Int
    )

    /**
     * No file descriptors are written, since the parcel holds only the Intent.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(intent, flags)
    }

    protected enum class Extra {
        SETTINGS_LIST
    }

    /**
     * Minimal concrete subclass so the base can be created from an Intent or a Parcel. Its
     * abstract start methods do nothing.
     */
    private class AbstractBreak : ImgLyIntent {

        constructor(intent: Intent) : super(intent)

        constructor(parcel: Parcel) : super(parcel)

        constructor(
            activity: Activity,
            activityClass: Class<out Activity>
        ) : super(activity, activityClass)

        override fun startActivityForResult(context: Activity, resultId: Int) = Unit

        override fun startActivityForResult(context: Fragment, resultId: Int) = Unit
    }

    /**
     * Wraps exactly one of an Activity, a platform Fragment or an androidx Fragment. The other two
     * are always null, and the calls below dispatch to whichever is set.
     */
    class ResultDelegator {
        private val activity: Activity?
        private val fragment: Fragment?
        private val androidXFragment: androidx.fragment.app.Fragment?
        private val callback: PermissionRequest.Response?

        internal constructor(activity: Activity) {
            this.activity = activity
            this.fragment = null
            this.androidXFragment = null
            // The permission callback is the host itself if it implements Response. Otherwise it
            // is null and the grant/deny notifications are silently skipped.
            callback = (activity as? PermissionRequest.Response)
        }

        internal constructor(fragment: Fragment) {
            activity = null
            androidXFragment = null
            this.fragment = fragment
            callback = (fragment as? PermissionRequest.Response)
                ?: (fragment.activity as? PermissionRequest.Response)
        }

        internal constructor(fragment: androidx.fragment.app.Fragment) {
            activity = null
            this.fragment = null
            androidXFragment = fragment
            callback = (fragment as? PermissionRequest.Response)
                ?: (fragment.activity as? PermissionRequest.Response)
        }

        fun requestPermissions(permissions: Array<String>, requestCode: Int) {
            // Runtime permission requests exist only from API 23. Below that, the call does
            // nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                when {
                    activity != null -> activity.requestPermissions(permissions, requestCode)
                    fragment != null -> fragment.requestPermissions(permissions, requestCode)
                    else -> androidXFragment!!.requestPermissions(permissions, requestCode)
                }
            }
        }

        fun startActivityForResult(intent: Intent, resultId: Int) {
            when {
                activity != null -> activity.startActivityForResult(intent, resultId)
                fragment != null -> fragment.startActivityForResult(intent, resultId)
                else -> androidXFragment!!.startActivityForResult(intent, resultId)
            }
        }

        fun startActivity(intent: Intent) {
            when {
                activity != null -> activity.startActivity(intent)
                fragment != null -> fragment.startActivity(intent)
                else -> androidXFragment!!.startActivity(intent)
            }
        }

        fun raw(): Any = activity ?: fragment ?: androidXFragment!!

        val context: Context
            get() = activity ?: fragment?.activity ?: androidXFragment?.activity!!

        fun permissionGranted() = callback?.permissionGranted()

        fun permissionDenied() = callback?.permissionDenied()
    }

    companion object {

        @Deprecated("Wrap your intent with EditorSDKResult(intent) instead.")
        @JvmField val SETTINGS_LIST = EditorSDKResult.LegacySupport.SETTINGS_LIST

        @Deprecated("Wrap your intent with EditorSDKResult(intent) instead.")
        @JvmField val SOURCE_IMAGE_URI = EditorSDKResult.LegacySupport.SOURCE_IMAGE_URI

        @Deprecated("Wrap your intent with EditorSDKResult(intent) instead.")
        @JvmField val RESULT_IMAGE_URI = EditorSDKResult.LegacySupport.RESULT_IMAGE_URI

        const val BROADCAST_NAME = "BROADCAST_NAME"
        /**
         * Note that the key string differs from the constant's name.
         */
        const val BROADCAST_PERMISSION_NAME = "BROADCAST_PERMISSION"

        const val BUNDLE_EXTRA = "BUNDLE"

        /**
         * Unparcelling always yields an AbstractBreak, whatever subclass was written.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<ImgLyIntent> {
            override fun createFromParcel(parcel: Parcel): ImgLyIntent = AbstractBreak(parcel)
            override fun newArray(size: Int): Array<ImgLyIntent?> = arrayOfNulls(size)
        }

        @JvmStatic
        fun create(intent: Intent): ImgLyIntent = AbstractBreak(intent)

        @JvmStatic
        @Deprecated(
            "Second parameter activityClass is obsolate",
            ReplaceWith("AbstractBreak(intent)",
                "ly.img.android.pesdk.ui.activity.ImgLyIntent.AbstractBreak"))
        fun create(intent: Intent, @Suppress("UNUSED_PARAMETER") activityClass: Class<out Activity>): ImgLyIntent {
            return create(intent)
        }

        private fun filterByManifestPermission(
            context: Context,
            permissions: Array<String>
        ): Array<String> {
            // Keeps the order of the input, and duplicates are preserved. An empty input gives an
            // empty array.
            val filteredPermissions = ArrayList<String>(permissions.size)
            for (permission in permissions) {
                if (PermissionRequest.hasPermissionInManifest(context, permission)) {
                    filteredPermissions.add(permission)
                }
            }
            return filteredPermissions.toTypedArray<String>()
        }
    }
}
