/*
 * Runs the editor from a host activity that asks for its result by broadcast, drives it through
 * EditorDriver, and adds each broadcast received to results. After Save the editor starts a
 * service; the test builds and starts that service itself from the recorded intent. It then waits
 * until the editor finishes and the service stops itself, and only then checks the rendered file
 * or that no broadcast came.
 */
package ly.img.android.pesdk.backend.operator.headless

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.ui.EditorDriver
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.activity.PhotoEditorBuilder
import ly.img.android.pesdk.ui.panels.AdjustmentToolPanel
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowService

/**
 * The result by broadcast, from a host's start: the editor closes when Save hands the export to
 * the [RenderService], which renders it and broadcasts the result; Close broadcasts its result too.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the sandbox that loads the native JPEG encoder in the other export tests
class RenderServiceJobTest {

    private val editor = EditorDriver()
    private val results = mutableListOf<EditorSDKResult>()

    /** Starts the editor on [source] from a host whose receiver takes the broadcast "my.result". */
    private fun startForBroadcast(source: Uri, save: PhotoEditorSaveSettings.() -> Unit = {}) {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The receiver is registered on the host before the editor starts, so it can catch any
        // later broadcast; being not exported, it takes only broadcasts from within the app.
        host.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                results += EditorSDKResult(intent)
            }
        }, IntentFilter("my.result"), Context.RECEIVER_NOT_EXPORTED)
        val settingsList = PhotoEditorSettingsList().apply {
            this[LoadSettings::class].source = source
            // The caller's changes to the save settings are applied before the list goes to the
            // builder.
            this[PhotoEditorSaveSettings::class].save()
        }
        PhotoEditorBuilder(host).setSettingsList(settingsList).startActivityForBroadcast(host, "my.result")
        // Robolectric does not launch the editor activity; its intent is taken from the host's
        // started activities and handed to the driver.
        editor.start(shadowOf(host).nextStartedActivity)
        editor.showPreview()
    }

    /**
     * Clicks the item in list listId whose id matches; items that are not AbstractIdItem never
     * match.
     */
    private fun tapItem(listId: Int, id: String) = editor.click(listId) { (it as? AbstractIdItem)?.id == id }

    /** Taps Save and runs the service that the editor starts, as the system does; waits until it stops. */
    private fun saveInTheService(): ShadowService {
        editor.clickButton(R.id.acceptButton)
        // Waits for the service start that the Save tap causes, then takes that intent off the
        // recorded list.
        editor.waitUntil { shadowOf(editor.context).peekNextStartedService() != null }
        val intent = shadowOf(editor.context).nextStartedService
        assertEquals(RenderService::class.java.name, intent.component!!.className)
        val service = shadowOf(Robolectric.buildService(RenderService::class.java, intent).create().startCommand(0, 1).get())
        // Both conditions must hold: the editor closes on Save, and the service stops itself once
        // it has rendered or failed.
        editor.waitUntil { editor.activity.isFinishing && service.isStoppedBySelf }
        return service
    }

    @Test
    fun saveClosesTheEditorAndTheServiceBroadcastsTheRenderedResult() {
        val source = editor.sourceImage(800, 600)
        startForBroadcast(source)
        tapItem(R.id.optionList, "imgly_tool_adjustment")
        tapItem(R.id.optionList, AdjustmentToolPanel.BRIGHTNESS)
        (editor.currentPanel() as AdjustmentToolPanel).setValue(0.4f)
        editor.clickButton(R.id.acceptButton)
        tapItem(R.id.optionList, "imgly_tool_transform")
        // The 16:9 crop of the 800 by 600 source keeps the full width, so the export is 800 by 800
        // × 9 / 16 = 450.
        tapItem(R.id.optionList, "imgly_crop_16_9")
        editor.clickButton(R.id.acceptButton)

        val service = saveInTheService()
        assertTrue("in the foreground while it rendered", service.lastForegroundNotification != null)
        val result = results.single()
        assertEquals(EditorSDKResult.Status.EXPORT_DONE, result.resultStatus)
        assertEquals(source, result.sourceUri)
        assertEquals(IMGLYProduct.PESDK, result.product)
        assertEquals(0.4f, result.settingsList[ColorAdjustmentSettings::class].brightness)
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // Decodes only the header, which gives the type and size without loading any pixels.
        BitmapFactory.decodeFile(result.resultUri!!.path, bounds)
        assertEquals("image/jpeg", bounds.outMimeType)
        assertEquals(800 to 450, bounds.outWidth to bounds.outHeight)
    }

    @Test
    fun aFailedExportStopsTheServiceWithoutABroadcast() {
        // The output goes into a cache subdirectory that nothing creates, so writing the export
        // fails.
        startForBroadcast(editor.sourceImage()) { setOutputToUri(Uri.fromFile(File(editor.context.cacheDir, "missing/result.jpg"))) }
        saveInTheService()
        // Lets pending work run, so that a late broadcast would be caught before the check.
        editor.idle()
        assertTrue(results.isEmpty())
    }

    @Test
    fun closeWithoutAChangeBroadcastsTheCanceledResult() {
        startForBroadcast(editor.sourceImage())
        // Cancelling with no edits finishes the editor at once and broadcasts CANCELED.
        editor.clickButton(R.id.cancelButton)
        assertTrue(editor.activity.isFinishing)
        assertEquals(EditorSDKResult.Status.CANCELED, results.single().resultStatus)
    }

    @Test
    fun aPermissionTheAppDoesNotDeclareIsNotAskedFor() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        PhotoEditorBuilder(host).setSettingsList(PhotoEditorSettingsList())
            .startActivityForBroadcast(host, "my.result", arrayOf(Manifest.permission.FOREGROUND_SERVICE, "my.UNDECLARED"))
        assertEquals(listOf(Manifest.permission.FOREGROUND_SERVICE), shadowOf(host).lastRequestedPermission.requestedPermissions.toList())
    }
}
