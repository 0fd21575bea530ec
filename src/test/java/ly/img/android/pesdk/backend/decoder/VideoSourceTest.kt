/*
 * Registers fake MP4 containers with Robolectric's MediaExtractor and MediaMetadataRetriever
 * shadows and checks what VideoSource derives from them. The tests cover the format of the video
 * track, the extractor it opens, a file with no video track, and a parcel round trip that keeps
 * the format already loaded.
 */
package ly.img.android.pesdk.backend.decoder

import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class VideoSourceTest {

    /**
     * The extractor shadow keys its tracks by this DataSource, so the same uri must be turned into
     * one the same way when registering and when VideoSource opens it.
     */
    private fun dataSource(uri: Uri): DataSource = DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri, null)

    /**
     * The audio track is added first, so the video track gets index 1. The video track is 1920 x
     * 1080 at 25 fps, lasts 2,000,000 µs (2 s) and has a maximum input size of 4096 bytes.
     */
    private fun videoUri(name: String, withVideo: Boolean = true): Uri {
        val uri = Uri.parse("file:///sdcard/$name.mp4")
        ShadowMediaExtractor.addTrack(dataSource(uri), MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), ByteArray(16))
        if (withVideo) {
            val video = MediaFormat.createVideoFormat("video/avc", 1920, 1080).apply {
                setInteger(MediaFormat.KEY_FRAME_RATE, 25)
                setLong(MediaFormat.KEY_DURATION, 2_000_000L)
                setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 4096)
            }
            ShadowMediaExtractor.addTrack(dataSource(uri), video, ByteArray(16))
        }
        return uri
    }

    @Test
    fun readsFormatOfTheVideoTrackWithRotationFromTheContainer() {
        val uri = videoUri("rotated")
        ShadowMediaMetadataRetriever.addMetadata(
            DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
            MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90"
        )

        val info = VideoSource.create(uri).fetchFormatInfo()!!

        assertEquals("video/avc", info.mimeType)
        assertEquals(1, info.trackIndex)
        assertEquals(25.0, info.frameRate, 0.0)
        assertEquals(4096, info.bufferSize)
        // KEY_DURATION is in microseconds, so 2,000,000 µs times 1000 gives the 2,000,000,000 ns
        // asserted here.
        assertEquals(2_000_000_000L, info.durationInNano)
        // The rotation of 90 in the container metadata swaps 1920 x 1080 to 1080 x 1920.
        assertEquals(1080, info.rotatedSize.width)
        assertEquals(1920, info.rotatedSize.height)
    }

    @Test
    fun extractorHasTheVideoTrackSelected() {
        val extractor = VideoSource.create(videoUri("selected")).createMediaExtractor()!!
        try {
            assertEquals(1, extractor.sampleTrackIndex)
        } finally {
            // Released in finally, so the extractor is freed even when the assertion fails.
            extractor.release()
        }
    }

    @Test
    fun sourceWithoutVideoTrackHasNoFormat() {
        val source = VideoSource.create(videoUri("audio_only", withVideo = false))

        assertNull(source.fetchFormatInfo())
        assertNull(source.createMediaExtractor())
        assertTrue(source.isValidMediaFile())
    }

    @Test
    fun parcelKeepsSourceAndLoadedFormat() {
        val source = VideoSource.create(videoUri("parceled"))
        assertNotNull(source.fetchFormatInfo())

        val parcel = Parcel.obtain()
        try {
            parcel.writeParcelable(source, 0)
            parcel.setDataPosition(0)
            // The restored source must not need the container for its format.
            ShadowMediaExtractor.reset()
            val restored = parcel.readParcelable<VideoSource>(VideoSource::class.java.classLoader)!!

            // The restored source is equal to the original, and its format still comes from the
            // parcel, because the shadow's tracks were cleared before it was read.
            assertEquals(source, restored)
            assertFalse(restored.hasResourceId())
            val info = restored.fetchFormatInfo()!!
            assertEquals(1920, info.width)
            assertEquals(2_000_000L, info.native.getLong(MediaFormat.KEY_DURATION))
        } finally {
            parcel.recycle()
        }
    }
}
