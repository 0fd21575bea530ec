/*
 * Describes a region of an image to be produced, together with its sampling, transformation and
 * preview flag, as a pooled, mutable object. Callers obtain one from the companion, set the region
 * and sampling through the chainable setters, then pass it on as a Requested. Every region change
 * recomputes inTextureRegion. sourceSample is the product of this step's own sampling and the
 * sampling inherited through set, so requests derived from dependencies stack their factors.
 * recycle returns the instance to the pool, and onRecycle resets it.
 */
package ly.img.android.pesdk.backend.operator.rox.models

import kotlin.math.abs
import kotlin.math.roundToInt
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.Recyclable
import ly.img.android.pesdk.backend.model.chunk.Recycler
import ly.img.android.pesdk.backend.model.chunk.Transformation

/**
 * A Request Object which describe what the sender wants to be filled or processed
 *
 * @see RequestI
 */
class Request private constructor() : RequestI, Requested, Recyclable {

    override val inTextureRegion: MultiRect = MultiRect.permanent()
    override val transformation: Transformation = Transformation.permanent()

    override var region: MultiRect = MultiRect.permanent()


    /**
     * Pixel size after sampling, rounded: a 1000-wide region at sourceSample 2 gives a width of
     * 500.
     */
    override val width: Int get() = (region.width / sourceSample).roundToInt()
    override val height: Int get() = (region.height / sourceSample).roundToInt()

    /**
     * The init block's onRecycle overrides this initializer, so a new instance starts with false.
     */
    override var isPreviewMode: Boolean = true
        private set


    /** The scaling which will be done on the whole image */
    private var sourceSampleValue = 1f

    /** Set the scaling which will be done on the whole image */
    fun setSourceSample(sourceSample: Float) {
        this.sourceSampleValue = sourceSample
    }

    /**
     * Contains the sourceSample factor which was used in a ahead going
     * operation by this operation.
     */
    private var preStepSourceSample: Float = 1f

    /**
     * Example: a request built from a dependency with sourceSample 2, then given
     * setSourceSampling(2), reports 4.
     */
    override val sourceSample: Float
        get() = sourceSampleValue * preStepSourceSample


    override var alsoRecyclable: Recyclable? = null

    /** A texture that already holds the source of this request, see [sourceTextureAsRequestedOrNull]. */
    var sourceTexture: GlTexture? = null

    override fun sourceTextureAsRequestedOrNull(): GlTexture? =
        sourceTexture?.takeIf { it.width == width && it.height == height }

    override fun onRecycle() {
        isPreviewMode = false
        setSourceSample(1f)
        preStepSourceSample = 1f
        sourceTexture = null
        transformation.reset()
        region.reset()
        updateInTextureRegion()

    }

    override fun setRegion(x: Float, y: Float, width: Float, height: Float): RequestI {
        region.set(x, y, width, height)
        updateInTextureRegion()
        return this
    }

    override fun setRegion(rect: MultiRect): RequestI {
        region.set(rect)
        updateInTextureRegion()
        return this
    }

    override fun setRegion(
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        sourceSample: Float,
        offset: Int
    ): RequestI {
        // Sampling must be set first because the margin below is scaled by the new sourceSample.
        setSourceSampling(sourceSample)

        region.apply {
            set(x, y, width, height)
            // offset counts sampled pixels, and multiplying by sourceSample turns it into region
            // units. So offset 1 at sourceSample 2 grows each side of the region by 2, which is
            // one sampled pixel.
            addMargin(offset * this@Request.sourceSample)
        }
        updateInTextureRegion()

        return this
    }

    override fun setRegion(rect: MultiRect, sourceSample: Float, offset: Int): RequestI {
        setSourceSampling(sourceSample)

        region.apply {
            set(rect)
            addMargin(offset * this@Request.sourceSample)
        }
        updateInTextureRegion()

        return this
    }

    /**
     * textureWidth and textureHeight come out close to sourceSample, apart from the rounding in
     * width and height. This makes inTextureRegion the region expressed in sampled pixels: region
     * 0,0,1000,500 at sourceSample 2 gives right 500 and bottom 250.
     */
    private fun updateInTextureRegion() {
        val textureWidth = region.width / width
        val textureHeight = region.height / height

        inTextureRegion.apply {
            top = region.top / textureHeight
            left = region.left / textureWidth
            right = region.right / textureWidth
            bottom = region.bottom / textureHeight
        }
    }

    /**
     * postConcat applies the given matrix after the transformation already held, so repeated calls
     * accumulate, while setTransformation replaces it.
     */
    override fun concatTransformation(matrix: Transformation): RequestI {
        transformation.postConcat(matrix)
        return this
    }

    override fun setTransformation(matrix: Transformation): RequestI {
        transformation.set(matrix)
        return this
    }

    override fun setIsPreviewMode(previewMode: Boolean): RequestI {
        isPreviewMode = previewMode
        return this
    }


    override fun setSourceScale(sourceResize: Float): RequestI {
        // A scale is the inverse of a sample factor: a scale of 0.5 stores a sample of 2.
        setSourceSample(1f / sourceResize)
        return this
    }

    override fun setSourceSampling(sourceResize: Float): RequestI {
        setSourceSample(sourceResize)
        return this
    }

    override fun asRequested(): Requested {
        return this
    }

    //INFO: samplingFactor and scaling will be replaced in a immutable request
    override fun equals(other: Any?): Boolean {
        // Equality covers the region, the preview flag, the transformation and the whole sampling
        // (inherited times own), the last within 0.0001. inTextureRegion follows from these.
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Request

        if (region != other.region) return false
        if (isPreviewMode != other.isPreviewMode) return false
        if (transformation != other.transformation) return false
        if (abs(sourceSample - other.sourceSample) > 0.0001f)
            return false
        return true
    }

    override fun hashCode(): Int {
        var result = 31 + sourceSample.hashCode()
        result = 31 * result + region.hashCode()
        result = 31 * result + transformation.hashCode()
        result = 31 * result + isPreviewMode.hashCode()
        return result
    }

    /**
     * Sets the request, but does not reuse it
     * Sets the samplingFactor and scaling as preStepSampling
     */
    fun set(request: Requested) {
        // Copies the dependency's values. Its total sourceSample becomes preStepSourceSample, so
        // any sampling set later multiplies on top of it.
        region.set(request.region)
        isPreviewMode = request.isPreviewMode
        transformation.set(request.transformation)
        sourceTexture = request.sourceTextureAsRequestedOrNull()

        preStepSourceSample = request.sourceSample
        updateInTextureRegion()
    }

    override fun toString(): String {
        return "Request(preStepSourceSample=$preStepSourceSample, region=$region, isPreviewMode=$isPreviewMode, " +
                "inTextureRegion=$inTextureRegion, transformation=$transformation, )"
    }


    override fun recycle() {
        Companion.recycle(this)
    }

    companion object : Recycler<Request>(30,
        { Request() }
    ) {

        /**
         * Use this method if you create based on a request inside of a operation.
         * Or if you create the request based on a dependency.
         * From this request you would request the dependencies result.
         */
        fun generateSourceRequest(dependOn: Requested): Request {
            // Takes an instance from the companion's pool and copies the dependency into it. The
            // caller can then apply its own region or sampling on top.
            return obtain()!!.apply {
                set(dependOn)
            }
        }
    }

    /**
     * This runs after the property initializers, so a fresh instance is in the same state as a
     * recycled one.
     */
    init {
        onRecycle()
    }

}
