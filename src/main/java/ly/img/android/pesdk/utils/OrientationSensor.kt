package ly.img.android.pesdk.utils

import android.view.OrientationEventListener
import ly.img.android.IMGLY
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Follows how the device is held and tells its listeners, on the main thread, when that turns by
 * a quarter. It listens to the sensor while it has listeners.
 */
class OrientationSensor private constructor() {

    /** How the device is held; [rotation] is the view rotation in degrees that keeps content upright. */
    enum class ScreenOrientation(val rotation: Int) {
        PORTRAIT(0),
        LANDSCAPE(90),
        REVERSED_PORTRAIT(180),
        REVERSED_LANDSCAPE(270);

        companion object {
            /** From the sensor's clockwise device angle, e.g. a device turned by 90 shows content turned by 270. */
            fun fromDeviceAngle(angle: Int): ScreenOrientation = when ((angle + 45) / 90 % 4) {
                1 -> REVERSED_LANDSCAPE
                2 -> REVERSED_PORTRAIT
                3 -> LANDSCAPE
                else -> PORTRAIT
            }
        }
    }

    interface OrientationListener {
        fun onOrientationChange(sensor: ScreenOrientation)
    }

    private val listeners = CopyOnWriteArraySet<OrientationListener>()

    private val eventListener: OrientationEventListener by lazy {
        object : OrientationEventListener(IMGLY.appContext) {
            override fun onOrientationChanged(angle: Int) {
                if (angle == ORIENTATION_UNKNOWN) return
                val orientation = ScreenOrientation.fromDeviceAngle(angle)
                if (orientation != screenOrientation) {
                    screenOrientation = orientation
                    listeners.forEach { it.onOrientationChange(orientation) }
                }
            }
        }
    }

    fun addListener(listener: OrientationListener) {
        listeners.add(listener)
        if (eventListener.canDetectOrientation()) eventListener.enable()
    }

    fun removeListener(listener: OrientationListener) {
        listeners.remove(listener)
        if (listeners.isEmpty()) stop()
    }

    /** Stops listening to the sensor until a listener is added again. */
    fun stop() {
        eventListener.disable()
    }

    companion object {
        @Volatile
        private var screenOrientation = ScreenOrientation.PORTRAIT

        private val sharedInstance by lazy { OrientationSensor() }

        @JvmStatic
        fun getInstance(): OrientationSensor = sharedInstance

        /** How the device was held at the last sensor reading. */
        @JvmStatic
        fun getScreenOrientation(): ScreenOrientation = screenOrientation
    }
}
