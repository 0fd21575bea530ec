/*
 * Checks ThreadUtils' named tasks: tasks with the same name run one after another in the order
 * added, and a replace task added several times before it runs gives way to the newest one.
 */
package ly.img.android.pesdk.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ThreadUtilsTest {

    private fun sequenced(name: String, block: () -> Unit) = object : ThreadUtils.SequencedThreadRunnable(name) {
        override fun run() = block()
    }

    private fun replace(name: String, block: () -> Unit) = object : ThreadUtils.ReplaceThreadRunnable(name) {
        override fun run() = block()
    }

    @Test
    fun replaceTaskAddedSeveralTimesBeforeItRunsRunsOnce() {
        val gate = CountDownLatch(1)
        val done = CountDownLatch(1)
        val runs = Collections.synchronizedList(ArrayList<String>())
        // This task holds the "load" queue shut until gate opens, so every task added below waits
        // behind it.
        sequenced("load") { gate.await(20, TimeUnit.SECONDS) }()
        val first = replace("load") { runs.add("first") }
        first()
        first()
        replace("load") { runs.add("newest") }()
        // Because it is sequenced after the replace tasks, done counts down only after whichever
        // of them ran.
        sequenced("load") { done.countDown() }()
        gate.countDown()

        assertTrue(done.await(20, TimeUnit.SECONDS))
        assertEquals(listOf("newest"), runs)
    }

    @Test
    fun sequencedTasksRunInTheOrderAdded() {
        val done = CountDownLatch(20)
        val order = Collections.synchronizedList(ArrayList<Int>())
        for (index in 0 until 20) {
            ThreadUtils.worker.addTask(sequenced("sequence") {
                // Sleeps of 0 to 2 ms make tasks finish at different times, so any out-of-order
                // running would show in the list.
                Thread.sleep((index % 3).toLong())
                order.add(index)
                done.countDown()
            })
        }

        assertTrue(done.await(20, TimeUnit.SECONDS))
        assertEquals((0 until 20).toList(), order)
    }
}
