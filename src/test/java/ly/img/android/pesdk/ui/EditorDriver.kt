package ly.img.android.pesdk.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.time.Duration
import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.views.EditorPreview
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity
import ly.img.android.pesdk.ui.activity.PhotoEditorActivityResultContract
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.AbstractToolPanel
import ly.img.android.pesdk.ui.panels.item.AbstractItem
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Drives the running [PhotoEditorActivity] in the tests as a host and a user do: starts it, waits
 * for its background work (panel layouts, the GL thread) with deadlines of 20 s, clicks its panels'
 * items and its buttons and touches its views.
 */
class EditorDriver {
    val context = RuntimeEnvironment.getApplication()
    lateinit var activity: PhotoEditorActivity
    val menu get() = activity.stateHandler[UiStateMenu::class]
    val preview get() = activity.findViewById<EditorPreview>(R.id.editorImageView)
    val imageRect get() = activity.stateHandler[EditorShowState::class].imageRect

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper until [condition] holds; fails after 20 s. */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            idle()
            if (condition()) return
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
    }

    /** A red [width] x [height] image file in the cache, [name]d. */
    fun sourceImage(width: Int = 64, height: Int = 48, format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG, name: String = "source.jpg"): Uri =
        Uri.fromFile(File(context.cacheDir, name).also { file ->
            file.outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(format, 90, it) }
        })

    /** Starts the editor as a host does, from [settingsList]. */
    fun start(settingsList: PhotoEditorSettingsList) = start(PhotoEditorActivityResultContract().createIntent(context, settingsList))

    /** Starts the editor from the [intent] that a host sent. */
    fun start(intent: Intent): PhotoEditorActivity {
        activity = Robolectric.buildActivity(PhotoEditorActivity::class.java, intent).setup().get()
        idle()
        return activity
    }

    /** Hands the preview a window surface, which Robolectric makes none of, as the system does, and waits [until] the image is on the stage. */
    fun showPreview(width: Int = preview.width, height: Int = preview.height, until: () -> Boolean = { !imageRect.isEmpty }) {
        preview.glThread.onWindowChanged(Surface(SurfaceTexture(0)), width, height)
        waitUntil(until)
    }

    /** The current panel, once its layout, which is inflated in the background, is set up. */
    fun currentPanel(): AbstractToolPanel {
        waitUntil { menu.currentTool.isInitiated && ((menu.currentTool.panelView as? ViewGroup)?.childCount ?: 0) > 0 }
        return menu.currentTool
    }

    fun items(listId: Int) = (currentPanel().panelView!!.findViewById<RecyclerView>(listId).adapter as DataSourceListAdapter).data

    /** Clicks the first item of the list [listId] in the current panel that [match]es. */
    fun click(listId: Int, match: (AbstractItem) -> Boolean) {
        val list = currentPanel().panelView!!.findViewById<RecyclerView>(listId)
        val position = (list.adapter as DataSourceListAdapter).data.indexOfFirst(match)
        assertTrue("no item in list", position >= 0)
        list.scrollToPosition(position)
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 2000, 200)
        val itemView = list.findViewHolderForAdapterPosition(position)!!.itemView
        (itemView.findViewById<View>(R.id.contentHolder) ?: itemView).performClick()
        idle()
    }

    fun clickButton(id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    /** The first view of [type] in the activity's window, such as a popup. */
    fun <T : View> findView(type: Class<T>, view: View = activity.window.decorView): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findView(type, view.getChildAt(it)) }
        else -> null
    }

    /** Touches [view] along [points]: down at the first, up at the last, [step] ms apart. */
    fun touch(view: View, vararg points: Pair<Float, Float>, step: Long = 50) {
        val time = SystemClock.uptimeMillis()
        points.forEachIndexed { i, (x, y) ->
            val action = when (i) {
                0 -> MotionEvent.ACTION_DOWN
                points.lastIndex -> MotionEvent.ACTION_UP
                else -> MotionEvent.ACTION_MOVE
            }
            val event = MotionEvent.obtain(time, time + step * i, action, x, y, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
        }
        idle()
    }

    /** Drags the preview in half a second from ([x], [y]) by ([dx], [dy]); the last move reaches the end. */
    fun drag(x: Float, y: Float, dx: Float, dy: Float) =
        touch(preview, x to y, x + dx / 2 to y + dy / 2, x + dx to y + dy, x + dx to y + dy, step = 250)

    /** Taps the preview [count] times in quick succession at ([x], [y]); a single tap is known once no second one can follow. */
    fun tap(x: Float, y: Float, count: Int = 1) {
        val time = SystemClock.uptimeMillis()
        for (i in 0 until 2 * count) {
            val event = MotionEvent.obtain(time, time + 100L * i, if (i % 2 == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_UP, x, y, 0)
            preview.dispatchTouchEvent(event)
            event.recycle()
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }
}
