/*
 * Hosts the photo and video editor screen and routes its three main flows through one shared
 * StateHandler. On creation the state handler is read first, then the themed layout is inflated
 * and the menu state captured, which later popups and tool calls depend on. Forced start tools are
 * computed once, lazily, and opened one per openForceTool call. Closing builds a CANCELED result,
 * while saving checks the video length before queuing an export that either returns the source
 * unchanged, saves locally with progress, or hands off to a render service. onResume and onPause
 * acquire and release background encoding and start and stop the smart sticker provider as a pair.
 */
package ly.img.android.pesdk.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Toast

import androidx.core.app.ActivityCompat

import java.util.concurrent.TimeUnit

import ly.img.android.Feature
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.constant.OutputMode
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.ProgressState
import ly.img.android.pesdk.backend.model.state.SaveSettings
import ly.img.android.pesdk.backend.model.state.SmartStickerConfig
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.headless.RenderServiceDispatcher
import ly.img.android.pesdk.backend.operator.rox.RoxSaveOperation
import ly.img.android.pesdk.ui.all.R
import ly.img.android.pesdk.ui.model.state.UiConfigAspect
import ly.img.android.pesdk.ui.model.state.UiConfigComposition
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.model.state.UiConfigTheme
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.MenuToolPanel
import ly.img.android.pesdk.ui.utils.PermissionRequest
import ly.img.android.pesdk.ui.widgets.ConfirmPopupView
import ly.img.android.pesdk.ui.widgets.ErrorPopupView
import ly.img.android.pesdk.utils.OrientationSensor
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.TimeUtils

/**
 * Photo- Video Editor Activity
 * Pass in a [ly.img.android.pesdk.backend.model.state.LoadSettings.source] for loading
 * the content.
 */
@Suppress("MemberVisibilityCanBePrivate")
open class EditorActivity : ImgLyActivity() {

    /**
     * The resource id of the layout that will be inflated
     */
    protected open var layoutResource: Int = R.layout.imgly_activity_photo_editor

    /**
     * Falls back to the window decor view when the layout has no R.id.rootView; every popup in
     * this class anchors to it, so loadContentView must run before any popup is shown.
     */
    private lateinit var rootView: View
    /**
     * Assigned only in loadContentView; calling a tool, back or save handler earlier would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var menuState: UiStateMenu

    /**
     * A List of tool ids that represent the first tools that should be opened
     */
    private val initialTools: List<String> by lazy {
        // Entries are added in a fixed order (trim, then transform, then the main menu's initial
        // tool), and openForceTool opens them in that same order.
        val retList = mutableListOf<String>()
        try {
            // If the trim tool classes are absent, the catch below skips only this block and the
            // transform check still runs.
            if (stateHandler.hasFeature(Feature.TRIM)) {
                val trim by lazy(InitialToolIdProvider(this@EditorActivity))
                val trimSettings = stateHandler[TrimSettings::class]
                // ALWAYS adds trim unconditionally; IF_NEEDED adds it only when the video is
                // strictly longer than the maximum, e.g. 90 s against a 60 s limit adds it, while
                // exactly 60 s does not.
                when (trimSettings.forceTrimMode) {
                    TrimSettings.ForceTrim.ALWAYS -> {
                        // The provided tool id may be null, in which case nothing is added.
                        trim?.let { retList += it }
                    }
                    TrimSettings.ForceTrim.IF_NEEDED -> {
                        val durationTime = stateHandler[VideoState::class].durationInNano
                        if (durationTime > trimSettings.maximumVideoLengthInNanoseconds) {
                            trim?.let { retList += it }
                        }
                    }
                    else -> {
                        // do nothing
                    }
                }
            }
        } catch (e: NoClassDefFoundError) { /* tool classes not available */ }

        try {
            if (stateHandler.hasFeature(Feature.TRANSFORM)) {
                val forceCrop = stateHandler[UiConfigAspect::class].forceCropMode
                when (forceCrop) {
                    UiConfigAspect.ForceCrop.SHOW_TOOL_ALWAYS -> {
                        retList += UiConfigMainMenu.TRANSFORM_TOOL_ID
                    }
                    UiConfigAspect.ForceCrop.SHOW_TOOL_WHEN_CROP_UNMATCHED -> {
                        // The transform settings are consulted only in this mode; SHOW_TOOL_ALWAYS
                        // adds the tool without checking the aspect ratio.
                        val wrongRatio = stateHandler[TransformSettings::class.java].needForceCrop()
                        if (wrongRatio) {
                            retList += UiConfigMainMenu.TRANSFORM_TOOL_ID
                        }
                    }
                    else -> {
                        // do nothing
                    }
                }
            }
        } catch (e: NoClassDefFoundError) { /* tool classes not available */ }

        // Appended after any forced tools without checking whether the same id is already in the
        // list.
        stateHandler[UiConfigMainMenu::class].getInitialTool()?.let { retList += it }

        retList
    }

    /**
     * Index of the next initialTools entry to open; it only increases, and only when a tool was
     * actually opened.
     */
    private var initialToolRound = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must precede loadContentView, which reads the theme and menu state from stateHandler.
        readStateHandler()
        loadContentView()
    }

    /**
     * Inflates the content view and stores the root view and the menu state.
     */
    open fun loadContentView() {
        // The theme is applied before setContentView so that the inflated views pick it up.
        setTheme(stateHandler[UiConfigTheme::class].theme)
        setContentView(layoutResource)
        rootView = findViewById<View>(R.id.rootView) ?: window.decorView

        menuState = stateHandler[UiStateMenu::class]
        stateHandler.registerSettingsEventListener(this)
    }

    /**
     * Show a Dialog to inform the user.
     */
    open fun showLoadingErrorDialogIfNecessary() {
        // The editor is closed only when the listener receives true.
        ErrorPopupView(this)
                .setListener { if (it) closeEditor() }
                .show(getString(R.string.pesdk_editor_title_somethingWentWrongAlert),
                        getString(R.string.pesdk_editor_text_somethingWentWrongAlert),
                        rootView)
    }

    open fun onSourceInfoReady() {
        // Passes true so that dismissing the too-short error positively also closes the editor.
        showContentToShortError(true)
    }

    /**
     * This method is called when the content is read.
     *
     * @return true when a error was shown
     */
    open fun showContentToShortError(closeEditor: Boolean): Boolean {
        // Applies only to VESDK and only once the source info is ready; in every other case the
        // method returns false without showing anything.
        if (product == IMGLYProduct.VESDK && stateHandler[LoadState::class].isSourceInfoReady()) {
            val trimSettings = stateHandler[TrimSettings::class]
            // The comparison is strict, so a video exactly at the minimum passes; with a 1 s
            // minimum, a 0.5 s clip shows the error unless clips can be added through composition.
            if (stateHandler[VideoState::class].durationInNano < trimSettings.minimalVideoLengthInNanoseconds) {
                // A missing composition class is treated as composition being unavailable.
                val canAddClipsToCompose = try {
                    stateHandler.hasFeature(Feature.COMPOSITION)
                            && stateHandler[UiConfigComposition::class].allowAddVideoClips
                } catch (e: NoClassDefFoundError) { false }
                if (!canAddClipsToCompose) {
                    ErrorPopupView(this)
                            .setListener { if (it && closeEditor) this@EditorActivity.closeEditor() }
                            .show(getString(R.string.pesdk_editor_title_videoTooShortAlert),
                                    getString(R.string.pesdk_editor_text_videoTooShortAlert,
                                            TimeUtils.convertDurationInText(
                                                    trimSettings.minimalVideoLengthInNanoseconds,
                                                    TimeUnit.NANOSECONDS)),
                                    rootView)
                    // Returning true tells checkIfExportCanStart not to show its own composition
                    // popup on top of this one.
                    return true
                }
            }
        }
        return false
    }

    /**
     * Cancels the editor. The source and the settings list are set as the canceled result,
     * then the [EditorActivity] will be closed.
     */
    private fun closeEditor() {
        // The settings list dump is taken before release is called on the state handler; the
        // result is then delivered and the activity finished.
        stateHandler.let {
            val source = it[LoadSettings::class].source
            val result = EditorSDKResult.Builder(EditorSDKResult.Status.CANCELED)
            result.setProduct(it.product)
            result.setSourceUri(source)
            result.setSettingsList(it.createSettingsListDump())
            it.release()
            setResult(result)
        }
        finish()
    }

    /**
     * Override this function to customize the result of the editor.
     */
    open fun setResult(result: EditorSDKResult.Builder) {
        // When a broadcast action is set, the result is sent only as a broadcast: let returns
        // Unit, which is non-null, so the when branch is skipped and no activity result is set.
        resultBroadcastAction?.let {
            val intent = result.intent
            intent.action = it
            sendBroadcast(intent, resultBroadcastPermission)
        } ?: when (result.status) {
            EditorSDKResult.Status.CANCELED -> {
                setResult(Activity.RESULT_CANCELED, result.intent)
            }
            EditorSDKResult.Status.EXPORT_DONE,
            EditorSDKResult.Status.DONE_WITHOUT_EXPORT -> {
                setResult(Activity.RESULT_OK, result.intent)
            }
            else -> {/* other states are ignored */
            }
        }
    }

    protected open fun openForceTool() {
        // getOrNull yields null past the end of the list, so once every initial tool has been
        // opened, further calls do nothing.
        val tool = initialTools.getOrNull(initialToolRound)
        if (tool != null) {
            menuState.openMainTool(tool)
            initialToolRound++
        }
    }

    /**
     * Is call when a MainMenu is opened
     */
    protected open fun onEnterMainMenu(layerListSettings: LayerListSettings) {
        // Entering the main menu clears any layer selection.
        layerListSettings.selected = null
    }

    protected open fun onAcceptClicked() {
        // Accept passes false to goBackwards, while cancel below passes true.
        menuState.goBackwards(false)
    }

    protected open fun onCancelClicked() {
        menuState.goBackwards(true)
    }

    protected open fun onCloseClicked() {
        // Confirmation is asked for only when there are changes; the text depends on whether the
        // product is the video or the image editor.
        if (stateHandler.hasChanges()) {
            ConfirmPopupView(this)
                    .setListener { if (it) closeEditor() }
                    .show(rootView, text = getString(
                            if (product == IMGLYProduct.VESDK) R.string.pesdk_editor_text_closeVideoEditorAlert
                            else R.string.pesdk_editor_text_closeImageEditorAlert))
        } else closeEditor()
    }

    protected open fun onExportRenderingStarts() {
        finish()
    }

    open fun onExportDone(result: EditorSDKResult): Boolean {
        /* ignore */
        return true
    }

    open fun onExportStart(stateHandler: StateHandler) {
        /* ignore */
    }

    /**
     * Queued on ThreadUtils.worker by onSaveClicked once checkIfExportCanStart allows it.
     */
    private var startExportRunnable: ThreadUtils.SequencedThreadRunnable =
            EditorActivitySpecialInlinedSequenceRunnableDefaultClosure("startExport" + System.identityHashCode(null), this)

    /**
     * With no broadcast action and EXPORT_IF_NECESSARY but no operations, sendProgress becomes
     * false and the source is returned as both input and result without preparing a URI. With a
     * broadcast action, onExportStart is skipped and rendering goes to RenderServiceDispatcher
     * after the URI is prepared.
     */
    internal fun internalStartExport(stateHandler: StateHandler) {
        val manager = stateHandler[EditorSaveState::class]
        var sendProgress = resultBroadcastAction == null
        if (sendProgress) {
            onExportStart(stateHandler)
            sendProgress = when (stateHandler[SaveSettings::class].outputMode) {
                // hasOperations(false) decides whether there is anything to render;
                // EXPORT_ONLY_SETTINGS_LIST never renders.
                OutputMode.EXPORT_IF_NECESSARY -> manager.hasOperations(false)
                OutputMode.EXPORT_ALWAYS -> true
                OutputMode.EXPORT_ONLY_SETTINGS_LIST -> false
            }

            // Return the source because at this point there is no render operation
            if (!sendProgress) {
                val source = stateHandler[LoadSettings::class].source
                onResultReady(source, source, false)
            }
        }

        if (resultBroadcastAction != null || sendProgress) {
            // The first lambda is the failure path for preparing the output URI; the second runs
            // on success.
            manager.prepareOutputUri(this, {
                exportUriError()
            }, {
                // Fire progress state; a result by broadcast is rendered by the render service
                if (sendProgress) {
                    // The export start is signalled before saveResult so that progress listeners
                    // see the start before any result.
                    stateHandler[ProgressState::class].notifyExportStart()
                    manager.saveResult(this, ExportResultReadyCallback(this))
                } else RenderServiceDispatcher.startExport(this, stateHandler,
                        resultBroadcastAction, resultBroadcastPermission)
            })
        }
    }

    protected open fun exportUriError() {
        // If a rationale should be shown, only a toast appears; otherwise a popup offers to open
        // this app's settings page.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this,
                    getString(R.string.pesdk_editor_write_permission_denied),
                    Toast.LENGTH_LONG).show()
        } else {
            ConfirmPopupView(this)
                    .setListener { if (it) {
                        val intent = Intent()
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        // A package-scheme URI for this app's own package, which the app details
                        // settings screen expects.
                        val uri = Uri.fromParts("package", packageName, null)
                        intent.data = uri
                        startActivity(intent)
                    } }
                    .show(rootView,
                            getString(R.string.pesdk_editor_goto_settings_title),
                            getString(R.string.pesdk_editor_goto_settings_message),
                            getString(R.string.pesdk_editor_goto_settings_ok),
                            getString(R.string.pesdk_editor_goto_settings_cancel))
        }
    }

    /**
     * Called when the save button is clicked and the editor needs to be saved.
     */
    protected open fun onSaveClicked() {
        try {
            // The export is queued only after the length checks pass; a NoClassDefFoundError is
            // swallowed, so the save click then has no effect.
            if (checkIfExportCanStart())
                ThreadUtils.worker.addTask(startExportRunnable)
        } catch (e: java.lang.NoClassDefFoundError) {

        }
    }

    private fun checkIfExportCanStart(): Boolean {
        // Only video sources are checked; every other source type may always start an export.
        if (stateHandler[LoadState::class].sourceType == LoadState.SourceType.VIDEO) {
            val trimSettings = stateHandler[TrimSettings::class]
            val compositionIsTooShort =
                    trimSettings.trimDurationInNanoseconds < trimSettings.minimalVideoLengthInNanoseconds
            if (compositionIsTooShort) {
                // Passes false so that the error dialog does not close the editor; the composition
                // popup appears only when that error was not shown.
                if (!showContentToShortError(false)) {
                    ConfirmPopupView(this)
                            .setListener { if (it) menuState.openMainTool("imgly_tool_composition") }
                            .show(rootView,
                                    getString(R.string.pesdk_editor_title_compositionTooShort),
                                    getString(R.string.pesdk_editor_text_compositionTooShort,
                                            TimeUtils.convertDurationInText(
                                                    trimSettings.minimalVideoLengthInNanoseconds,
                                                    TimeUnit.NANOSECONDS)),
                                    getString(R.string.pesdk_editor_compositionToShort_ok),
                                    getString(R.string.pesdk_editor_compositionToShort_cancel))
                }
                // Returns false in both popup cases, so no export is queued.
                return false
            }
        }
        return true
    }

    override fun onBackPressed() {
        // An open confirm popup consumes the back press first; otherwise the main menu triggers
        // close, a cancelable tool triggers cancel, and any other tool triggers accept.
        if (!ConfirmPopupView.onBackPressed(rootView)) {
            when {
                menuState.currentTool is MenuToolPanel -> menuState.notifyCloseClicked()
                menuState.currentTool.isCancelable -> menuState.notifyCancelClicked()
                else -> menuState.notifyAcceptClicked()
            }
        }
    }

    open fun onResultReady(inputUri: Uri?, resultUri: Uri?, hasExported: Boolean) {
        // Builds a runnable carrying the export flag and both URIs and invokes it directly instead
        // of queuing it on a worker.
        EditorActivityOnResultReadyInlinedSequenceRunnableDefaultClosure("OnResultSaving" + System.identityHashCode(null),
                hasExported, this, inputUri, resultUri)
                .invoke()
    }

    override fun onResume() {
        super.onResume()

        // Balanced by releaseLowPriorityBackgroundEncoding in onPause.
        RoxSaveOperation.acquireLowPriorityBackgroundEncoding()

        try {
            // Any failure to start the provider, including a missing class, is ignored so that
            // resuming is not interrupted.
            stateHandler[SmartStickerConfig::class].startProvider()
        } catch (e: java.lang.NoClassDefFoundError) {
        } catch (e: Exception) {
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result to PermissionRequest after the default handling.
        PermissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onPause() {
        super.onPause()

        try {
            stateHandler[SmartStickerConfig::class].stopProvider()
        } catch (e: java.lang.NoClassDefFoundError) {
        } catch (e: Exception) {
        }

        RoxSaveOperation.releaseLowPriorityBackgroundEncoding()

        // Stops the shared orientation sensor instance whenever the activity pauses.
        OrientationSensor.getInstance().stop()
    }
}
