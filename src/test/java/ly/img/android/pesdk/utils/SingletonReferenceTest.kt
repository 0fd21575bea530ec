/*
 * Checks SingletonReference's two ways of ending an instance: renewal when a callback flags it,
 * with the old one destroyed, and a shared instance counted by acquire and destroy.
 */
package ly.img.android.pesdk.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class SingletonReferenceTest {

    private class Item(val version: Int)

    @Test
    fun renewsAnOutdatedInstanceAndDestroysTheOldOne() {
        var version = 1
        val destroyed = ArrayList<Int>()
        val reference = SingletonReference<Item>(
            isValidCallback = { it.version != version },
            destroyCallback = { destroyed.add(it.version) },
            initCallback = { Item(version) }
        )
        val first = reference.value
        assertSame(first, reference.value)

        version = 2
        assertEquals(2, reference.value.version)
        assertEquals(listOf(1), destroyed)

        reference.forceDestroy()
        assertNull(reference.ifExists)
        assertEquals(listOf(1, 2), destroyed)
    }

    @Test
    fun sharedInstanceLivesUntilTheLastUserIsGone() {
        var destroyed = 0
        val reference = SingletonReference(destroy = { _: Item -> destroyed++ }, initializer = { Item(1) })
        reference.acquire()
        reference.acquire()
        reference.value
        // There were two acquires, so this first destroy must leave the instance alive.
        reference.destroy()
        assertEquals(0, destroyed)
        reference.destroy()
        assertEquals(1, destroyed)
    }
}
