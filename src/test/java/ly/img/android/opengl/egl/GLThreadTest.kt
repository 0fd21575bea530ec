/*
 * Exercises the GL thread owned by a GLSurfaceView. A queued task starts that thread and runs with
 * an EGL context current. Pause releases live GlObjects and resume rebinds them, while tasks keep
 * running throughout. A task sent to an ended thread fails with CancellationException. A thread
 * started while the old one is still quitting stays the view's thread. After each test the view's
 * thread is quit and joined.
 */
package ly.img.android.opengl.egl

import android.opengl.EGL14
import java.util.Collections
import java.util.concurrent.CancellationException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import ly.img.android.opengl.canvas.GlObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GLThreadTest {
    /**
     * JUnit makes a new instance per test method, so each test gets a fresh view and thread.
     */
    private val view = GLSurfaceView(RuntimeEnvironment.getApplication())

    @After
    fun quitThread() {
        view.glThread.quit()
        view.glThread.join(20_000)
    }

    /**
     * The JUnit timeout fails the test if syncWithGlContext blocks rather than throwing.
     */
    @Test(timeout = 20_000)
    fun aTaskForAThreadThatHasEndedFailsInsteadOfWaiting() {
        val thread = view.startGlThread()
        thread.quit()
        thread.join(20_000)
        assertThrows(CancellationException::class.java) { thread.syncWithGlContext { } }
    }

    @Test
    fun startsAndRunsQueuedTaskWithItsContextCurrent() {
        val ran = CountDownLatch(1)
        // These are written on the GL thread and read after await. The latch's countDown and await
        // order those writes before the reads.
        var taskThread: Thread? = null
        var contextCurrent = false
        view.queueEvent {
            taskThread = Thread.currentThread()
            contextCurrent = GlObject.isGlContextCurrent
            ran.countDown()
        }

        assertTrue(ran.await(20, TimeUnit.SECONDS))
        assertSame(view.glThread, taskThread)
        assertTrue(contextCurrent)
        assertNotEquals(EGL14.EGL_NO_CONTEXT, view.glThread.eglContext)
    }

    @Test
    fun pauseReleasesGlObjectsAndResumeRebindsThem() {
        val calls = Collections.synchronizedList(ArrayList<String>())
        val thread = view.startGlThread()
        val glObject = thread.syncWithGlContext {
            object : GlObject() {
                override fun onRelease() {
                    calls.add("release")
                }

                override fun onRebound() {
                    calls.add("rebound")
                }
            }
        }

        view.onPauseEvent()
        // Tasks still run while paused, but without a context.
        assertFalse(thread.syncWithGlContext { GlObject.isGlContextCurrent })
        assertEquals(listOf("release"), calls.toList())

        view.onResumeEvent()
        assertTrue(thread.syncWithGlContext { GlObject.isGlContextCurrent })
        assertEquals(listOf("release", "rebound"), calls.toList())
        assertTrue(glObject is GlObject)
    }

    @Test
    fun aThreadStartedWhileTheOldOneStillQuitsStaysTheViewsThread() {
        val old = view.startGlThread()
        val busy = CountDownLatch(1)
        // The old thread is kept busy, so it cannot finish quitting before the new one starts.
        // Counting down the latch lets it end, and the last call checks that its ending did not
        // replace the fresh thread.
        old.queueEvent { busy.await() }
        old.quit()
        val fresh = view.startGlThread()
        busy.countDown()
        old.join(20_000)
        assertSame(fresh, view.startGlThread())
    }
}
