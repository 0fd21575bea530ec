/*
 * Checks how a GL frame buffer texture keeps its size, its recording flag and its GL ids through a
 * resize, a record and a release. It also covers nested recording and how copyChunkOf sizes the
 * copy from the resolution of the source.
 */
package ly.img.android.opengl.textures

import android.graphics.RectF
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GlFrameBufferTextureTest {

    @Test
    fun changesSizeRecordsAndIsReleased() {
        val texture = GlFrameBufferTexture()
        texture.changeSize(64, 32)
        assertEquals(64, texture.width)
        assertEquals(32, texture.textureHeight)

        texture.startRecord(clearBuffer = true, clearColor = 0)
        assertTrue(texture.isRecording)
        assertNotEquals(0, texture.frameBufferId)
        assertNotEquals(0, texture.textureHandle)
        texture.stopRecord()
        assertFalse(texture.isRecording)

        texture.releaseGlContext()
        assertEquals(0, texture.frameBufferId)
        assertEquals(0, texture.textureHandle)
    }

    @Test
    fun stopRecordReturnsToTheOuterRecording() {
        val outer = GlFrameBufferTexture(8, 8)
        val inner = GlFrameBufferTexture(4, 4)
        outer.startRecord()
        // copyFrom runs while outer is recording. Afterwards outer still records, inner does not,
        // and inner has taken outer's 8 x 8 size.
        inner.copyFrom(outer)
        assertTrue(outer.isRecording)
        assertFalse(inner.isRecording)
        outer.stopRecord()
        assertEquals(8, inner.width)
    }

    @Test
    fun copyChunkTakesTheRegionAtTheTextureResolution() {
        val source = GlFrameBufferTexture(100, 100)
        val target = GlFrameBufferTexture()
        // The source covers 50 x 50 units, so one unit is two texels.
        target.copyChunkOf(source, RectF(10f, 10f, 20f, 30f), 50, 50)
        assertEquals(20, target.width)
        assertEquals(40, target.height)
    }
}
