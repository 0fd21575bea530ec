package ly.img.android.pesdk.backend.layer

import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import kotlin.math.max
import kotlin.math.min
import ly.img.android.opengl.canvas.GlRect
import ly.img.android.opengl.programs.GlProgramShapeDraw
import ly.img.android.opengl.textures.GlImageTexture
import ly.img.android.pesdk.backend.brush.models.Brush
import ly.img.android.pesdk.backend.brush.models.PaintChunk
import ly.img.android.pesdk.backend.layer.base.GlLayer
import ly.img.android.pesdk.backend.model.state.BrushSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.utils.TransformedMotionEvent

/**
 * Draws the painting of a [BrushSettings] into the image: its strokes are painted into a bitmap
 * over the requested region, which is drawn over the image. While the brush tool has the layer in
 * its edit mode, a stroke of one finger on the preview paints with the current brush; the stroke
 * shows on the UI overlay until the finger lifts and it joins the painting.
 */
open class BrushGlLayer(stateHandler: StateHandler, private val settings: BrushSettings) : GlLayer(stateHandler) {

    private val loadState: LoadState by lazy { this.stateHandler.getStateModel(LoadState::class.java) }

    private val paintingTexture: GlImageTexture by SetupInit { GlImageTexture.Create.LINEAR() }
    private val paintingRect: GlRect by SetupInit { GlRect() }
    private val shapeDrawProgram: GlProgramShapeDraw by SetupInit { GlProgramShapeDraw() }

    /** The painting as last drawn in the preview (true) and in the export (false), with its key. */
    private val drawn = HashMap<Boolean, Pair<List<Any>, Bitmap>>()

    /** The brush and points, relative to the image, of the stroke being painted. */
    private var strokeBrush: Brush? = null
    private val strokePoints = ArrayList<Float>()

    init {
        willDrawUi = true
    }

    override fun glSetup(): Boolean = true

    /** The painting as last drawn in the preview or the export: the requested region at the requested size. */
    fun drawnPainting(isPreviewMode: Boolean): Bitmap? = drawn[isPreviewMode]?.second

    override fun onDrawLayer(requested: Requested) {
        val chunks = settings.painting.paintChunks
        chunks.lock()
        val strokes = try {
            ArrayList<PaintChunk>(chunks)
        } finally {
            chunks.unlock()
        }
        if (strokes.isEmpty()) return

        val region = RectF(requested.region)
        val key = listOf(strokes, region, requested.width, requested.height)
        val bitmap = drawn[requested.isPreviewMode]?.takeIf { it.first == key }?.second
            ?: Bitmap.createBitmap(max(1, requested.width), max(1, requested.height), Bitmap.Config.ARGB_8888).also {
                val canvas = Canvas(it)
                canvas.scale(it.width / region.width().coerceAtLeast(1f), it.height / region.height().coerceAtLeast(1f))
                canvas.translate(-region.left, -region.top)
                for (stroke in strokes) drawStroke(canvas, stroke)
                drawn[requested.isPreviewMode] = key to it
            }
        if (paintingTexture.bitmap !== bitmap) paintingTexture.setBitmap(bitmap)

        paintingRect.drawBlended(shapeDrawProgram, paintingTexture, region, requested.transformation, region)
    }

    /**
     * Paints [stroke] onto [canvas], whose units are image pixels: a round line of the brush
     * radius (relative to the shorter image side), its edge blurred the more the softer the brush.
     */
    private fun drawStroke(canvas: Canvas, stroke: PaintChunk) {
        val size = loadState.sourceSize
        val points = stroke.points.createArray()
        if (points.size < 2) return
        val radius = (stroke.brush.radius * min(size.width, size.height)).toFloat()
        val blur = radius * (1f - stroke.brush.hardness.toFloat().coerceIn(0f, 1f))
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = stroke.brush.color
            style = Paint.Style.STROKE
            strokeWidth = 2f * radius - blur
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            if (blur > 0f) maskFilter = BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL)
        }
        val path = Path()
        path.moveTo(points[0] * size.width, points[1] * size.height)
        // a tap is a dot: a line of no length with round ends
        for (i in (if (points.size > 2) 2 else 0) until points.size step 2) {
            path.lineTo(points[i] * size.width, points[i + 1] * size.height)
        }
        canvas.drawPath(path, paint)
    }

    /** Draws the stroke being painted over the preview. */
    override fun onDrawUI(canvas: Canvas) {
        val brush = strokeBrush ?: return
        val world = showState.obtainWorldTransformation()
        canvas.save()
        canvas.concat(world)
        drawStroke(canvas, PaintChunk(brush, strokePoints.toFloatArray()))
        canvas.restore()
        world.recycle()
    }

    /**
     * A first finger starts a stroke with the current brush, its moves add points, and its lift
     * adds the stroke to the painting.
     */
    override fun onMotionEvent(event: TransformedMotionEvent) {
        if (event.isCheckpoint && event.pointerCount == 1) {
            strokeBrush = Brush(settings.brushRadius, settings.brushHardness, settings.brushColor)
            strokePoints.clear()
        }
        val brush = strokeBrush ?: return
        val size = loadState.sourceSize
        val position = event.getPosition(0)
        strokePoints.add(position[0] / size.width.coerceAtLeast(1))
        strokePoints.add(position[1] / size.height.coerceAtLeast(1))
        if (event.hasClicked()) {
            val chunks = settings.painting.paintChunks
            chunks.lock()
            try {
                chunks.add(PaintChunk(brush, strokePoints.toFloatArray()))
            } finally {
                chunks.unlock()
            }
            strokeBrush = null
            settings.callPreviewDirty()
        }
        postInvalidateUi()
    }

    override fun setImageRect(rect: Rect) {}

    override fun isRelativeToCrop(): Boolean = false
}
