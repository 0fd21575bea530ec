package ly.img.android.pesdk.backend.operator.headless

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import java.util.concurrent.ConcurrentHashMap
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/**
 * Dynamically find the RenderService class, which is only present when headless rendering is enabled.
 */
object RenderServiceDispatcher {

    const val EXTRA_STATE_HANDLER_ID = "STATE_HANDLER_ID"
    const val EXTRA_BROADCAST_ACTION = "BROADCAST_ACTION"
    const val EXTRA_BROADCAST_PERMISSION = "BROADCAST_PERMISSION"

    /**
     * Resolved once, when the object is first used; a null class means headless rendering is not
     * part of the build and every export call becomes a no-op.
     */
    private val renderServiceClass = try {
        Class.forName("ly.img.android.pesdk.backend.operator.headless.RenderService")
    } catch (e: ClassNotFoundException) {
        null
    }

    private val available = renderServiceClass != null

    /** The state handlers handed to a started service, by id, kept until the service takes them. */
    private val handedOver = ConcurrentHashMap<String, StateHandler>()

    /** Takes the state handler that [startExport] handed over under [id], or null if there is none (anymore). */
    @JvmStatic
    fun takeStateHandler(id: String): StateHandler? = handedOver.remove(id)

    fun isAvailable() = available

    /**
     * Start the Rendering inside a foreground service.
     *
     * @param context a context to start the service from
     * @param stateHandler a stateHandler.
     * @param broadcastAction a broadcast action string to identify a broadcast action an service.
     * @param broadcastPermission the permission that is needed to send a broadcast to the receiver.
     */
    @JvmStatic
    fun startExport(
        context: Context,
        stateHandler: StateHandler,
        broadcastAction: String?,
        broadcastPermission: String?
    ) {
        // When the service class is absent, nothing is started and no error is raised; callers
        // that need a failure should call errorIfUnavailable first.
        if (available) {
            val service = Intent(context, renderServiceClass).apply {
                // Only the id is passed, because a StateHandler cannot be put into an Intent; the
                // service takes the handler by this id with takeStateHandler.
                handedOver[stateHandler.id] = stateHandler
                putExtra(EXTRA_STATE_HANDLER_ID, stateHandler.id)
                putExtra(EXTRA_BROADCAST_ACTION, broadcastAction)
                putExtra(EXTRA_BROADCAST_PERMISSION, broadcastPermission)
            }

            // To run on Android Oreo plus as an foreground service, when the app is in the background
            ContextCompat.startForegroundService(context, service)
        }
    }

    /**
     * Will throw an exception when no RenderService implementation is presented
     */
    @JvmStatic
    fun errorIfUnavailable() {
        if (!available) throw NoClassDefFoundError("Please enable headless rendering in your configuration.")
    }

    /**
     * Returns the permission of the first broadcast receiver registered for the given action, or null if there is none.
     */
    @JvmStatic
    fun getBroadcastPermissionForReceiver(
        context: Context,
        name: String
    ): String? {
        val manager: PackageManager = context.packageManager
        val broadcastIntent = Intent()
        broadcastIntent.action = name
        // With no receivers registered for the action, the list is empty and null is returned;
        // when several match, only the first receiver's permission is used.
        val ris = manager.queryBroadcastReceivers(broadcastIntent, 0)
        return if (ris.size > 0) {
            ris[0].activityInfo.permission
        } else {
            null
        }
    }

}
