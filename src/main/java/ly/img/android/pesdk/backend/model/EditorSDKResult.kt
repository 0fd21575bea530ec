package ly.img.android.pesdk.backend.model

import android.content.Intent
import android.net.Uri
import kotlin.reflect.KProperty
import ly.img.android.IMGLY
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.kotlin_extension.IntentHelper

/**
 * The EditorSDKResult class helps to read the response from the MediaEditor Intent / Activity
 * @param intent the [Intent] from which the [EditorSDKResult] shall be read
 */
@Suppress("deprecation")
class EditorSDKResult(

    /**
     * The intent from witch the result should be read
     */
    var intent: Intent,
) {

    private enum class Extra(id: String? = null) {
        /**
         * The status of the finish editor request
         */
        RESULT_STATUS,

        /**
         * The [SettingsList] that was created
         */
        SETTINGS_LIST,

        /**
         * The uri from witch the image was loaded
         */
        SOURCE_URI, // = Uri

        /**
         * The uri where the result image was saved
         */
        RESULT_URI, // = Uri

        /**
         * The [IMGLYProduct]
         */
        PRODUCT;

        /**
         * The intent key falls back to the constant name, so LegacySupport keys equal these ids.
         */
        var id: String = id ?: name

        inline operator fun <reified T> getValue(thisRef: EditorSDKResult, property: KProperty<*>): T =
            IntentHelper.read<T>(thisRef.intent, this.id, T::class) as T

        inline operator fun <reified T> setValue(thisRef: EditorSDKResult, property: KProperty<*>, value: T) =
            IntentHelper.write(thisRef.intent, this.id, T::class, value)
    }

    // region active fields
    /**
     * The [IMGLYProduct]
     */
    private val productExtra = Extra.PRODUCT

    /**
     * The uri from witch the image was loaded
     */
    private val sourceUriExtra = Extra.SOURCE_URI

    /**
     * The uri where the result image was saved
     */
    private val resultUriExtra = Extra.RESULT_URI

    /**
     * The status of the finish editor request
     */
    private val resultStatusExtra = Extra.RESULT_STATUS

    /**
     * The [SettingsList] that was created
     */
    @Suppress("EmptyFunctionBlock")
    private val settingsListValue by lazy { settingsListField }
    /**
     * The [SettingsList] that was created
     */
    private val settingsListExtra = Extra.SETTINGS_LIST
    // endregion

    /**
     * Is not used internally anymore.
     */
    @Retention(AnnotationRetention.SOURCE)
    private annotation class ToUpdate

    private var needToReleaseSettingsList = true

    init {
        // Only intents marked by the Builder or the caller with this flag are accepted, so an
        // unrelated activity result fails at construction.
        if (!intent.getBooleanExtra(IS_IMGLY_RESULT_EXTRA, false)) {
            throw NotAnImglyResultException()
        }
    }

    /**
     * The [IMGLYProduct] of the result
     */
    var product: IMGLYProduct
        get() = IntentHelper.read<IMGLYProduct>(intent, productExtra.id, IMGLYProduct::class) as IMGLYProduct
        @JvmSynthetic internal set(value) =
            IntentHelper.write(intent, productExtra.id, IMGLYProduct::class, value)

    /**
     * The uri from witch the image was loaded
     */
    var sourceUri: Uri?
        get() = IntentHelper.read(intent, sourceUriExtra.id, Uri::class)
        @JvmSynthetic internal set(value) =
            IntentHelper.write(intent, sourceUriExtra.id, Uri::class, value)

    /**
     * The uri where the result image was save
     */
    var resultUri: Uri?
        get() = IntentHelper.read(intent, resultUriExtra.id, Uri::class)
        @JvmSynthetic internal set(value) =
            IntentHelper.write(intent, resultUriExtra.id, Uri::class, value)

    /**
     * The status of the finish request
     */
    var resultStatus: Status
        get() = IntentHelper.read<Status>(intent, resultStatusExtra.id, Status::class) as Status
        @JvmSynthetic internal set(value) =
            IntentHelper.write(intent, resultStatusExtra.id, Status::class, value)

    /**
     * The [SettingsList] that made the results
     */
    @get:JvmSynthetic
    @set:JvmSynthetic
    private var settingsListField: SettingsList
        get() = IntentHelper.read<SettingsList>(intent, settingsListExtra.id, SettingsList::class) as SettingsList
        set(value) = IntentHelper.write(intent, settingsListExtra.id, SettingsList::class, value)

    /**
     * The [SettingsList] that made the results.
     *
     * The getter may throw a Runtime exception if something with the
     * de-parcel-ing have went wrong.
     *
     * If you want to cast it, it is save to do so!
     */
    val settingsList: SettingsList
        @Throws(RuntimeException::class)
        get() {
            // Reading the list hands its ownership to the caller, so finalize() will not release
            // it.
            needToReleaseSettingsList = false
            return settingsListValue
        }

    /**
     * Returns true if the result is different tenn that source image
     */
    val resultIsDifferentThanSource by lazy { resultUri != sourceUri }

    /**
     * Returns true if the result is different tenn that source image
     */
    @Deprecated("Use resultIsDifferentThanSource instead", ReplaceWith("resultIsDifferentThanSource"))
    val resultIsDifferentThenSource
        get() = resultIsDifferentThanSource

    /**
     * This Builder can be used the build the result on an activity side.
     * This is used internal to create the result.
     */
    class Builder {
        //region -- copy return fields
        val status: Status
        val result: EditorSDKResult

        var intent: Intent
        //endregion
        @JvmOverloads
        constructor(status: Status, intent: Intent = Intent()) {
            this.intent = intent.apply {
                putExtra(IS_IMGLY_RESULT_EXTRA, true)
            }
            result = EditorSDKResult(intent).apply {
                // The builder's result only writes into the intent, so it must never release a
                // list it did not read out.
                needToReleaseSettingsList = false
            }
            result.resultStatus = status

            this.status = status
        }

        fun changeStatus(status: Status) {
            result.resultStatus = status
        }


        fun setProduct(value: IMGLYProduct) {
            result.product = value
        }
        fun setSourceUri(value: Uri?) {
            // A null uri leaves any existing extra in place rather than clearing it.
            value?.let { result.sourceUri = it }
        }

        fun setResultUri(value: Uri?) {
            value?.let { result.resultUri = it }
        }


        fun setSettingsList(value: SettingsList) {
            result.settingsListField = value
        }
    }

    /**
     * Describes enum status of the EditorSDKResult
     *
     * These are the values that may lead to different behaviors inside the app.
     * Keep in mind to also document what these statuses are done on in your application.
     * Mostly those action happen on the close of the activity.
     */
    enum class Status {
        /**
         * The Editor was canceled by the a back pressed on a activity.
         */
        CANCELED,

        /**
         * The Editor called by the system as a cancellation of the user workflow.
         * This can be after a long idle state or a call event.
         */
        CANCELED_BY_SYSTEM,

        /**
         * The Editor has finished on a done click without an export.
         * This happens if you have not defined a [ly.img.android.pesdk.kotlin_extension.EditorSDKOptionBuilder.saveOnDone] = true
         * and [ly.img.android.IMGLY.settingsList.options.saveOnNoChanges] = false.
         */
        DONE_WITHOUT_EXPORT,

        /**
         * The export was started. This status will returned by an UI Export.
         */
        EXPORT_STARTED,

        /**
         * The export was done and the uri should be ready to use.
         * This status will be set by an background export.
         */
        EXPORT_DONE,
    }

    @Deprecated("Wrap your intent with EditorSDKResult(intent) instead.")
    object LegacySupport {
        @JvmField val SETTINGS_LIST = Extra.SETTINGS_LIST.name;
        @JvmField val SOURCE_IMAGE_URI = Extra.SOURCE_URI.name;
        @JvmField val RESULT_IMAGE_URI = Extra.RESULT_URI.name;
    }

    /**
     * Reading settingsListValue here de-parcels the list if nothing had read it yet, only to
     * release it.
     */
    protected fun finalize() {
        // Release the SettingsList if it was never handed out via [settingsList].
        if (needToReleaseSettingsList)
            settingsListValue.release()
    }

    class NotAnImglyResultException : RuntimeException("This intent is not an EditorSDKResult.")

    companion object {
        /**
         * Add this extra to the result intent in [Activity.setResult].
         */
        const val IS_IMGLY_RESULT_EXTRA = "IS_IMGLY_RESULT"

        /**
         * Update the source uri
         */
        @Deprecated("Is not needed anymore")
        const val UPDATE_SOURCE = -2

        /**
         * Update both uris
         */
        @Deprecated("Is not needed anymore")
        const val UPDATE_RESULT = -3
    }

    //region extra functions
    @Deprecated("Is not needed anymore")
    fun notifyGallery(to: Int) {
        // UPDATE_SOURCE scans the source uri; UPDATE_RESULT scans both the source and the result
        // uri.
        if (to == UPDATE_SOURCE || to == UPDATE_RESULT) {
            notifyUrlToGallery(sourceUri)
        }
        if (to == UPDATE_RESULT) {
            notifyUrlToGallery(resultUri)
        }
    }

    /**
     * Internal helper method to scan the gallery for the given file
     *
     * @param uri the uri to scan for
     */
    @Suppress("deprecated")
    @Deprecated("No need for with Scoped Storage")
    private fun notifyUrlToGallery(uri: Uri?) {
        uri ?: return
        IMGLY.getAppContext().sendBroadcast(
            Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
    }
    //endregion
}
