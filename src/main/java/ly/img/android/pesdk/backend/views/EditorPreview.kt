package ly.img.android.pesdk.backend.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.opengl.GLES20
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.max
import ly.img.android.pesdk.backend.layer.ColorPipetteUILayer
import ly.img.android.pesdk.backend.layer.FocusUILayer
import ly.img.android.pesdk.backend.layer.TransformUILayer
import ly.img.android.pesdk.backend.layer.base.UILayer
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.state.ColorPipetteState
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.FocusSettings
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.layer.SpriteLayerSettings
import ly.img.android.pesdk.backend.operator.rox.RoxExporter
import ly.img.android.pesdk.backend.operator.rox.RoxGlOperation
import ly.img.android.pesdk.backend.operator.rox.RoxScreenOperation
import ly.img.android.pesdk.backend.operator.rox.models.Request
import ly.img.android.pesdk.utils.TransformedMotionEvent

/**
 * The editor's preview: renders the edited image through the operation chain (load, adjustments,
 * filter, focus, layers, crop mask, watermark) onto its GL surface, fitted into the stage as the
 * [EditorShowState] places it. It also runs the export on its GL thread: a [RoxExporter].
 * Above the image it draws the UI of the layers, and it hands the touches to the active layer,
 * or to the UI layer of the open tool; a tap selects a layer.
 */
open class EditorPreview @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : GlGround(context, attrs) {

    private val showState: EditorShowState? by lazy { stateHandler?.getStateModel(EditorShowState::class.java) }
    private val transformSettings: TransformSettings? by lazy { stateHandler?.getStateModel(TransformSettings::class.java) }

    private val layerListSettings: LayerListSettings? by lazy { stateHandler?.getStateModel(LayerListSettings::class.java) }
    private val pipetteState: ColorPipetteState? by lazy { stateHandler?.getStateModel(ColorPipetteState::class.java) }

    /**
     * The UI layers of the tools, each shown over the image and given the touches while its
     * settings are in edit mode: the crop handles, the focus and the color pipette.
     */
    private val toolLayers: List<Pair<UILayer, () -> Boolean>> by lazy {
        val stateHandler = stateHandler ?: return@lazy emptyList()
        listOf(
            TransformUILayer(stateHandler) to { stateHandler.getStateModel(TransformSettings::class.java).isInEditMode },
            FocusUILayer(stateHandler) to { stateHandler.getStateModel(FocusSettings::class.java).isInEditMode },
            ColorPipetteUILayer(stateHandler) to { stateHandler.getStateModel(ColorPipetteState::class.java).isInEditMode }
        )
    }
    private val shownToolLayers = HashSet<UILayer>()

    /** Attaches the UI layer of the open tool and detaches the others; returns the open one. */
    private fun updateToolLayers(): UILayer? {
        var open: UILayer? = null
        for ((layer, isOpen) in toolLayers) {
            if (isOpen()) {
                open = layer
                if (shownToolLayers.add(layer)) {
                    layer.onAttached()
                    layer.onSizeChanged(width, height)
                    showState?.let { layer.setImageRect(it.imageRect) }
                    layer.onActivated()
                }
            } else if (shownToolLayers.remove(layer)) {
                layer.onDeactivated()
                layer.onDetached()
            }
        }
        return open
    }

    init {
        setWillNotDraw(false)
    }

    /** The chain, first to last; made on the GL thread with the first frame. */
    private var operations: List<RoxGlOperation>? = null

    /** Makes the operation chain: the export's operations, ending with the screen. */
    protected open fun createOperations(): List<RoxGlOperation> = RoxExporter.createOperations() + RoxScreenOperation()

    private fun obtainOperations(): List<RoxGlOperation>? {
        operations?.let { return it }
        val stateHandler = stateHandler ?: return null
        return RoxExporter.bindChain(stateHandler, createOperations()).also { operations = it }
    }

    /** Runs the export on this view's GL thread, between its frames. */
    override fun onExportStart() {
        val stateHandler = stateHandler ?: return
        stateHandler.getStateModel(EditorSaveState::class.java).notifyExportStart()
        RoxExporter(stateHandler, ::queueEvent) { requestRender() }.start()
    }

    override fun onSurfaceChanged(width: Int, height: Int) {
        super.onSurfaceChanged(width, height)
        showState?.setStageSize(width, height)
    }

    override fun onDrawFrame() {
        val showState = showState ?: return
        val transformSettings = transformSettings ?: return
        val screen = obtainOperations()?.lastOrNull() ?: return
        val imageRect = showState.imageRect
        if (imageRect.width() <= 0 || imageRect.height() <= 0) return

        // the crop of the image, in image pixels, sampled down to the size it has on the stage
        val crop = transformSettings.getCropRect(MultiRect.obtain())
        val request = Request.obtain()!!
        request.setIsPreviewMode(true)
        request.setRegion(crop, max(crop.width / imageRect.width(), 0.0001f), 0)
        crop.recycle()

        screen.render(request)
        request.recycle()
        readPipetteColor()

        if (screen.isDirtyChain) {
            requestRender()
        } else {
            showState.notifyPreviewRendered()
        }
    }

    /**
     * Reads the color under the pipette and the pixels around it, for its lens, from the frame
     * just drawn.
     */
    private fun readPipetteColor() {
        val pipette = pipetteState ?: return
        if (!pipette.isInEditMode || !pipette.isColorDirty || !pipette.hasInitialPosition()) return
        val size = (2 * ColorPipetteUILayer.radiusInDPI * resources.displayMetrics.density).toInt()
        val x = (pipette.positionX.toInt() - size / 2).coerceIn(0, max(width - size, 0))
        val y = (height - pipette.positionY.toInt() - size / 2).coerceIn(0, max(height - size, 0))
        val buffer = ByteBuffer.allocateDirect(size * size * 4).order(ByteOrder.nativeOrder())
        GLES20.glReadPixels(x, y, size, size, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer)
        val pixels = IntArray(size * size)
        for (row in 0 until size) for (column in 0 until size) {
            val i = ((size - 1 - row) * size + column) * 4 // GL rows run bottom up
            pixels[row * size + column] = Color.argb(
                buffer[i + 3].toInt() and 0xFF, buffer[i].toInt() and 0xFF, buffer[i + 1].toInt() and 0xFF, buffer[i + 2].toInt() and 0xFF
            )
        }
        pipette.updatePreview(Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888))
        pipette.color = pixels[(size / 2) * size + size / 2]
        showState?.triggerUiOverlayRedraw()
    }

    override fun onUiOverlayInvalid() {
        postInvalidate()
    }

    /** Draws the UI of the layers that have one over the image. */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val layerList = layerListSettings ?: return
        layerList.acquireLayerReadLock()
        try {
            for (settings in layerList.layerSettingsList) {
                val layer = settings.layerIfExist as? UIOverlayDrawer ?: continue
                if (layer.willDrawUi) layer.onDrawUI(canvas)
            }
        } finally {
            layerList.releaseLayerReadLock()
        }
        updateToolLayers()?.onDrawUI(canvas)
        // a moved pipette reads its color from the next frame
        if (pipetteState?.run { isInEditMode && isColorDirty } == true) requestRender()
    }

    /** Tells a double tap on the active layer; a tap that is no double tap selects a layer. */
    private val doubleTapDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            selectLayerAt(e)
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            showState?.notifyLayerDoubleTapped()
            return true
        }
    })

    /**
     * Hands the touch to the open tool's UI layer, or to the active layer, whose touch start, end
     * and double tap it tells; without an open tool, a tap selects a layer. Positions are mapped
     * from the stage to the image.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val toolLayer = updateToolLayers()
        val layer = toolLayer ?: layerListSettings?.getActive()?.layer
        val showState = showState ?: return super.onTouchEvent(event)
        if (toolLayer == null) {
            doubleTapDetector.onTouchEvent(event)
            if (layer != null && event.actionMasked == MotionEvent.ACTION_DOWN) showState.notifyLayerTouchStart()
        }
        layer ?: return true
        val transformedEvent = obtainImageEvent(event)
        if (!transformedEvent.hasClicked() || !layer.doRespondOnClick(transformedEvent)) {
            layer.onMotionEvent(transformedEvent)
        }
        transformedEvent.recycle()
        if (toolLayer == null && (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL)) {
            showState.notifyLayerTouchEnd()
        }
        return true
    }

    /** The [event] with its positions mapped from the stage to the image; recycle it after use. */
    private fun obtainImageEvent(event: MotionEvent): TransformedMotionEvent {
        val world = showState!!.obtainWorldTransformation()
        val toImage = world.obtainInverted()
        world.recycle()
        return TransformedMotionEvent.obtain(event, toImage).also { toImage.recycle() }
    }

    /**
     * Selects the top-most layer that takes the click of [event]; none if no layer takes it. While
     * a layer that is no sprite is active (the brush painting), a tap is its own.
     */
    private fun selectLayerAt(event: MotionEvent) {
        val layerList = layerListSettings ?: return
        if (layerList.getActive()?.let { it !is SpriteLayerSettings } == true) return
        val imageEvent = obtainImageEvent(event)
        layerList.acquireLayerReadLock()
        val hit = try {
            val layers = layerList.layerSettingsList
            (layers.topLayerIndex() downTo 0).map { layers[it] }.firstOrNull { it.layer.doRespondOnClick(imageEvent) }
        } finally {
            layerList.releaseLayerReadLock()
            imageEvent.recycle()
        }
        layerList.selected = hit
    }

    /** Stops rendering while the editor is paused. */
    fun onPause() {
        onPauseEvent()
    }

    fun onResume() {
        onResumeEvent()
    }

    /** Frees the operation chain when the editor closes. */
    fun onShutdown() {
        val chain = operations ?: return
        operations = null
        queueEvent(Runnable {
            for (operation in chain) {
                stateHandler?.unregisterSettingsEventListener(operation)
                operation.releaseGlContext()
            }
        })
    }
}
