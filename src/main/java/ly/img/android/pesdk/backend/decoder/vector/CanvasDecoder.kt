package ly.img.android.pesdk.backend.decoder.vector

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Log
import java.lang.ref.WeakReference
import kotlin.concurrent.thread
import kotlin.math.ceil
import kotlin.math.roundToInt
import ly.img.android.IMGLY
import ly.img.android.pesdk.backend.decoder.Decoder
import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.constant.DrawableState
import ly.img.android.pesdk.kotlin_extension.butMin
import ly.img.android.pesdk.utils.BitmapFactoryUtils
import ly.img.android.pesdk.utils.SingletonReference
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.Trace

/**
 * The CanvasDecoder draws into a bitmap what gets drawn by an instance of the given [CanvasDecoderDrawable] class.
 *
 * The drawable class needs a constructor with only a [Context] parameter or one without any parameter.
 * If the context constructor is used, the StateHandler of that context is bound to the drawable instance.
 */
open class CanvasDecoder(context: Context, private var drawClass: Class<out CanvasDecoderDrawable>) : Decoder() {

    /**
     * Held weakly so the decoder does not keep a view or activity context alive.
     */
    private val contextValue: WeakReference<Context> = WeakReference(context)

    /**
     * Fallback with zero size and no drawing, used when the drawable class cannot be instantiated.
     */
    private val brokenDrawable: CanvasDecoderDrawable = object : CanvasDecoderDrawable() {
        override fun calculateSize(): ImageSize = ImageSize.ZERO

        override fun draw(canvas: Canvas) {}
    }

    /**
     * On request we init the CanvasDecoderDrawable class.
     * For this we try to access the given context from the view. This is used to
     * set the dependency StateHandler from the view in the [CanvasDecoderDrawable] instance
     */
    internal val drawInstance = SingletonReference<CanvasDecoderDrawable>(initCallback = {
        drawClass.run {
            try {
                // The Context constructor is tried first so the drawable can bind to the
                // StateHandler of that context.
                getConstructor(Context::class.java).newInstance(contextValue.get())
            } catch (e: NoSuchMethodException) {
                try {
                    newInstance()
                } catch (e: InstantiationException) {
                    // Only reached when the class has no (Context) constructor and the no-argument
                    // constructor also fails.
                    Log.e("FATAL EXCEPTION", "\n" + """
                    Can't create new $name(context),
                    because you need a constructor with the context parameter only OR without any parameter.
                    If you have this constructor this could be a proguard issue.
                 """.trimIndent(), e)
                    brokenDrawable
                }
            } catch (e: Exception) {
                Log.e("FATAL EXCEPTION", "Can't create CanvasDecoder.Drawable instance, because", e)
                brokenDrawable
            }
        }
    })

    /**
     * Call this if anything has changed in the [CanvasDecoderDrawable] canvas
     *
     * By this the old [CanvasDecoderDrawable] instance getting destroyed and the vector decoder invalidate the size
     */
    open fun invalidate() {
        // Dropping the instance forces a fresh drawable, and with it a freshly calculated lazy
        // size.
        drawInstance.forceDestroy()
        invalidateSize()
    }

    /**
     * true if this decoder object have a vector graphic
     */
    override val isVector: Boolean
        get() = true

    /**
     * Returns the src image size.
     * On the UI thread the size is calculated on a background thread.
     */
    override fun decodeSize(): ImageSize {
        return if (ThreadUtils.thisIsUiThread()) {
            // Blocking the UI thread here is logged; the size is then computed on a worker thread
            // while this thread waits for the result.
            Log.e("CanvasDrawable", "DecodeSize in mainThread not allowed\n" + Trace.stackAll())
            try {
                val threadSync = ThreadUtils.HotWaitThreadSync<ImageSize>()
                threadSync.startJob()
                // The recursive call runs off the UI thread, so it takes the direct branch below.
                thread { threadSync.setResult(decodeSize()) }
                @Suppress("UNCHECKED_CAST")
                threadSync.waitForJob() as ImageSize
            } catch (e: Exception) {
                e.printStackTrace()
                ImageSize.ZERO
            }
        } else {
            // Reading value creates the drawable on first use; a null instance yields ZERO.
            drawInstance.value?.size ?: ImageSize.ZERO
        }
    }

    /**
     * @see Decoder.getBitmap
     */
    override fun getBitmap(boundsWidth: Int, boundsHeight: Int, fitIntoBounds: Boolean, state: DrawableState): Bitmap {
        val slice = null
        // Full image without a slice; the sample is the exact float ratio between drawable size
        // and bounds.
        val sampleSize = calculateExactSample(boundsWidth, boundsHeight, true)
        return drawAsBitmap(slice, sampleSize)
    }

    /**
     * @see Decoder.getBitmap
     */
    override fun getBitmap(bounds: RectF, region: RectF): Bitmap {
        val slice = calculateImageSlice(bounds, region)
        val sampleSize = calculateExactSample(bounds.width(), bounds.height(), true)
        val bitmap = drawAsBitmap(slice, sampleSize)
        // The slice came from MultiRect.obtain, so it is recycled once the bitmap is drawn.
        slice.recycle()
        return bitmap
    }

    /**
     * @see Decoder.getBitmap
     */
    override fun getBitmap(slice: MultiRect, sampleSize: Int): Bitmap {
        return drawAsBitmap(slice, sampleSize.toFloat())
    }

    /**
     * Calculate the image slice from the given bounds.
     *
     * @param bounds The bounds where the image takes place.
     * @param region The location about you want to draw (about bounds).
     */
    protected fun calculateImageSlice(bounds: RectF, region: RectF): MultiRect {
        // The slice is moved into image coordinates and scaled by the sample, e.g. a region at
        // 100,100 in bounds starting at 50,50 with sample 2 becomes 50,50 scaled by 2.
        val sampleSize = calculateExactSample(bounds.width(), bounds.height(), true)
        return MultiRect.obtain(region).apply {
            offset(-bounds.left, -bounds.top)
            scaleSize(sampleSize)
        }
    }

    /**
     * Not implemented for this decoder, returns the missing or broken icon.
     */
    override fun getDrawable(): Drawable {
        Log.w("IMGLY", "getDrawable is not implemented for CanvasDecoder.")
        return BitmapDrawable(IMGLY.getAppResource(), BitmapFactoryUtils.missingOrBrokenIcon())
    }

    private fun drawAsBitmap(slice: MultiRect?, sampleSize: Float): Bitmap {
        val bitmap: Bitmap
        val canvas: Canvas
        if (slice != null) {
            // Each side is at least 1 pixel, since createBitmap rejects zero sizes, e.g. a 300
            // wide slice at sample 2 gives 150.
            bitmap = Bitmap.createBitmap(
                    (slice.width() / sampleSize).roundToInt().butMin(1),
                    (slice.height() / sampleSize).roundToInt().butMin(1),
                    Bitmap.Config.ARGB_8888)
            canvas = Canvas(bitmap)
            // Shifts drawing so the slice's top-left lands at the bitmap origin.
            canvas.translate(-slice.left / sampleSize, -slice.top / sampleSize)
        } else {
            bitmap = Bitmap.createBitmap(
                    (size.width / sampleSize).roundToInt().butMin(1),
                    (size.height / sampleSize).roundToInt().butMin(1),
                    Bitmap.Config.ARGB_8888)
            canvas = Canvas(bitmap)
        }

        canvas.save()
        try {
            // Scaling by 1/sample lets the drawable draw in its full-size coordinates.
            canvas.scale(1 / sampleSize, 1 / sampleSize)
            drawInstance.value?.draw(canvas)
        } finally {
            canvas.restore()
        }

        // Detaches the bitmap so the canvas no longer references it.
        canvas.setBitmap(null)

        return bitmap
    }

    companion object {
        private const val MAX_VERCTOR_LENGTH = 16384
        private val density = IMGLY.getAppResource().displayMetrics.density
        private val maxCacheSize = ceil((MAX_VERCTOR_LENGTH * density).toDouble() * density).toInt()
    }
}
