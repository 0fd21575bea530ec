package ly.img.android.pesdk.backend.operator.headless

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import ly.img.android.R
import ly.img.android.opengl.GlThreadRunner
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.operator.rox.RoxExporter
import ly.img.android.pesdk.utils.ThreadUtils

/**
 * Renders the export of an editor whose result goes out by broadcast, without a view: started by
 * [RenderServiceDispatcher.startExport] with the id of the editor's state handler and the action
 * and permission of the broadcast. It tells that the export runs in the background (the editor
 * closes), renders it on a GL thread of its own, sends the result by broadcast and stops itself.
 * It is in the foreground, with a notification, while it renders.
 */
class RenderService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForeground(NOTIFICATION_ID, createNotification())
        val stateHandler = intent?.getStringExtra(RenderServiceDispatcher.EXTRA_STATE_HANDLER_ID)
            ?.let { RenderServiceDispatcher.takeStateHandler(it) }
        if (stateHandler == null) {
            stopSelf(startId)
            return START_NOT_STICKY
        }
        val action = intent.getStringExtra(RenderServiceDispatcher.EXTRA_BROADCAST_ACTION)
        val permission = intent.getStringExtra(RenderServiceDispatcher.EXTRA_BROADCAST_PERMISSION)

        val saveState = stateHandler.getStateModel(EditorSaveState::class.java)
        saveState.saveResult(this) { handler, sourceUri, resultUri ->
            val result = EditorSDKResult.Builder(EditorSDKResult.Status.EXPORT_DONE)
            result.setSettingsList(handler.createSettingsListDump())
            result.setProduct(handler.product)
            result.setSourceUri(sourceUri)
            result.setResultUri(resultUri)
            result.intent.action = action
            ThreadUtils.postToMainThread { sendBroadcast(result.intent, permission) }
        }
        saveState.notifyExportStartInBackground()

        val glThread = GlThreadRunner("RenderService").also { it.start() }
        RoxExporter(stateHandler, glThread::queueEvent) {
            glThread.quit()
            ThreadUtils.postToMainThread { stopSelf(startId) }
        }.start()
        return START_NOT_STICKY
    }

    /** A plain notification that tells that an export runs. */
    private fun createNotification() = NotificationCompat.Builder(this, NOTIFICATION_CHANNEL).run {
        val title = getString(R.string.imgly_render_service_title)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel(NOTIFICATION_CHANNEL, title, NotificationManager.IMPORTANCE_LOW)
            )
        }
        setSmallIcon(android.R.drawable.ic_menu_save)
        setContentTitle(title)
        build()
    }

    companion object {
        private const val NOTIFICATION_ID = 0x1a61
        private const val NOTIFICATION_CHANNEL = "imgly_render_service"
    }
}
