package ly.img.android.pesdk.backend.model.state

import android.graphics.Rect
import ly.img.android.opengl.egl.GLSurfaceView
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.Transformation
import ly.img.android.pesdk.backend.model.state.manager.ImglyState

/**
 * What the editor preview shows: the stage (the preview area), where the cropped image lies on it
 * ([imageRect]) and the transformation of image pixels to stage pixels.
 */
open class EditorShowState : ImglyState() {

    object Event {
        private const val CLASS = "EditorShowState"
        /** Fired once the stage has a size, so the source can be loaded. */
        const val IS_READY = "$CLASS.IS_READY"
        /** Fired when the stage size changes. */
        const val CHANGE_SIZE = "$CLASS.CHANGE_SIZE"
        /** Fired when the part of the stage covered by other views changes. */
        const val STAGE_OVERLAP = "$CLASS.STAGE_OVERLAP"
        /** Fired when the image rect on the stage changes. */
        const val IMAGE_RECT = "$CLASS.IMAGE_RECT"
        /** Fired when the image to stage transformation changes. */
        const val TRANSFORMATION = "$CLASS.TRANSFORMATION"
        /** Fired when the canvas mode changes. */
        const val CANVAS_MODE = "$CLASS.CANVAS_MODE"
        /** Fired when a layer enters or leaves its edit mode. */
        const val EDIT_MODE = "$CLASS.EDIT_MODE"
        /** Fired when the preview needs a new rendering. */
        const val PREVIEW_DIRTY = "$CLASS.PREVIEW_DIRTY"
        /** Fired after each rendering of the preview. */
        const val PREVIEW_RENDERED = "$CLASS.PREVIEW_RENDERED"
        /** Fired after the first rendering of the preview. */
        const val PREVIEW_IS_READY = "$CLASS.PREVIEW_IS_READY"
        /** Fired when the UI drawn over the preview needs a redraw. */
        const val UI_OVERLAY_INVALID = "$CLASS.UI_OVERLAY_INVALID"
        const val LAYER_TOUCH_START = "$CLASS.LAYER_TOUCH_START"
        const val LAYER_TOUCH_END = "$CLASS.LAYER_TOUCH_END"
        const val LAYER_DOUBLE_TAPPED = "$CLASS.LAYER_DOUBLE_TAPPED"
        /** Fired when a touch on a layer is cancelled. */
        const val CANCELED_LAYER_EVENT = "$CLASS.CANCELED_LAYER_EVENT"
        /** Fired when the editor pauses. */
        const val PAUSE = "$CLASS.PAUSE"
        /** Fired when the editor resumes. */
        const val RESUME = "$CLASS.RESUME"
        /** Fired when the editor closes. */
        const val SHUTDOWN = "$CLASS.SHUTDOWN"
    }

    private val transformSettings: TransformSettings
        get() = getStateModel(TransformSettings::class.java)

    private var isReady = false
    private var isPreviewReady = false
    private var isLayerEditMode = false
    private var stageBottomCut = 0

    /** The stage width in pixels. */
    var stageWidth = 0
        private set

    /** The stage height in pixels. */
    var stageHeight = 0
        private set

    /** The stage less the part covered at its bottom. */
    val realStageRect = Rect()

    /** Where the cropped image lies on the stage. */
    val imageRect = Rect()

    /** [imageRect] in float precision. */
    val imageRectF: MultiRect = MultiRect.permanent()

    private val worldTransformation = Transformation.permanent()

    /** The view the preview is rendered to, or null while there is none, e.g. in a headless export. */
    var currentPreviewDisplay: GLSurfaceView? = null

    /**
     * A bit set of the parts the canvas shows while a layer is edited; see [hasCanvasMode].
     */
    var canvasMode: Int = DEFAULT_CANVAS_MODE
        set(value) {
            if (field != value) {
                field = value
                dispatchEvent(Event.CANVAS_MODE)
            }
        }

    /** @return true if all bits of the mode are set in [canvasMode]. */
    fun hasCanvasMode(mode: Int): Boolean = canvasMode and mode == mode

    /** @return true once the stage has a size. */
    fun isReady(): Boolean = isReady

    /**
     * Sets the stage size; the first size makes the editor ready.
     */
    fun setStageSize(width: Int, height: Int) {
        if (width == stageWidth && height == stageHeight) return
        stageWidth = width
        stageHeight = height
        updateStage()
        dispatchEvent(Event.CHANGE_SIZE)
        if (!isReady && width > 0 && height > 0) {
            isReady = true
            dispatchEvent(Event.IS_READY)
        }
    }

    /**
     * Sets how many pixels at the bottom of the stage other views cover; the image is fitted above.
     */
    fun setStageBottomCut(height: Int) {
        if (height == stageBottomCut) return
        stageBottomCut = height
        updateStage()
        dispatchEvent(Event.STAGE_OVERLAP)
    }

    /** Called when the source info is loaded or the stage size changes. */
    fun invalidateImageRect(@Suppress("UNUSED_PARAMETER") loadState: LoadState) {
        updateImageRect()
    }

    /** Called when the image turns or flips. */
    fun onImageRotationChanged(@Suppress("UNUSED_PARAMETER") transformSettings: TransformSettings) {
        updateImageRect()
    }

    /** Called after the transform settings were reverted. */
    fun invalidateCrop() {
        updateImageRect()
    }

    /**
     * @return a new transformation of image pixels to stage pixels; recycle it after use.
     */
    fun obtainWorldTransformation(): Transformation = Transformation.obtain().also {
        synchronized(worldTransformation) { it.set(worldTransformation) }
    }

    /**
     * Writes into [region] the part of the stage that shows the image, for an image to stage
     * transformation.
     */
    fun getVisibleImageRegion(transformation: Transformation, region: MultiRect): MultiRect {
        val fitRect = transformSettings.obtainFitRect(transformation)
        region.set(fitRect)
        fitRect.recycle()
        if (!region.intersect(realStageRect.left.toFloat(), realStageRect.top.toFloat(), realStageRect.right.toFloat(), realStageRect.bottom.toFloat())) {
            region.setEmpty()
        }
        return region
    }

    /**
     * Writes into [region] the crop in pixels of the transformed image.
     */
    fun getCropRegion(region: MultiRect): MultiRect = transformSettings.getCropRect(region)

    /** Asks for a new rendering of the preview. */
    fun callPreviewDirty() = dispatchEvent(Event.PREVIEW_DIRTY)

    /** Asks for a redraw of the UI drawn over the preview. */
    fun triggerUiOverlayRedraw() = dispatchEvent(Event.UI_OVERLAY_INVALID)

    /** Tells that the preview was rendered; the first time it is ready. */
    fun notifyPreviewRendered() {
        dispatchEvent(Event.PREVIEW_RENDERED)
        if (!isPreviewReady) {
            isPreviewReady = true
            dispatchEvent(Event.PREVIEW_IS_READY)
        }
    }

    /** Tells whether a layer is in its edit mode. */
    fun setLayerEditMode(inEditMode: Boolean) {
        if (isLayerEditMode != inEditMode) {
            isLayerEditMode = inEditMode
            dispatchEvent(Event.EDIT_MODE)
        }
    }

    fun notifyLayerTouchStart() = dispatchEvent(Event.LAYER_TOUCH_START)

    fun notifyLayerTouchEnd() = dispatchEvent(Event.LAYER_TOUCH_END)

    fun notifyLayerDoubleTapped() = dispatchEvent(Event.LAYER_DOUBLE_TAPPED)

    fun notifyCanceledLayerEvent() = dispatchEvent(Event.CANCELED_LAYER_EVENT)

    fun notifyPause() = dispatchEvent(Event.PAUSE)

    fun notifyResume() = dispatchEvent(Event.RESUME)

    /** Closes the editor. */
    fun finishNow() = dispatchEvent(Event.SHUTDOWN)

    private fun updateStage() {
        realStageRect.set(0, 0, stageWidth, (stageHeight - stageBottomCut).coerceAtLeast(0))
        updateImageRect()
    }

    /**
     * Fits the crop, centered, into the real stage and derives the image to stage transformation.
     */
    private fun updateImageRect() {
        if (realStageRect.width() <= 0 || realStageRect.height() <= 0) return
        val settings = transformSettings
        val imageTransformation = settings.obtainImageTransformation()
        val crop = settings.obtainFitRect(imageTransformation)
        if (crop.width <= 0f || crop.height <= 0f) {
            crop.recycle()
            imageTransformation.recycle()
            return
        }
        val fitted = MultiRect.generateCenteredRect(crop.width, crop.height, realStageRect.width().toDouble(), realStageRect.height().toDouble())
        fitted.offset(realStageRect.left.toFloat(), realStageRect.top.toFloat())
        val scale = fitted.width / crop.width
        synchronized(worldTransformation) {
            worldTransformation.set(imageTransformation)
            worldTransformation.postTranslate(-crop.left, -crop.top)
            worldTransformation.postScale(scale, scale)
            worldTransformation.postTranslate(fitted.left, fitted.top)
        }
        val changed = !imageRectF.equals(fitted)
        imageRectF.set(fitted)
        fitted.round(imageRect)
        fitted.recycle()
        crop.recycle()
        imageTransformation.recycle()
        if (changed) dispatchEvent(Event.IMAGE_RECT)
        dispatchEvent(Event.TRANSFORMATION)
    }

    companion object {
        /** The canvas mode outside the edit mode of a layer. */
        const val DEFAULT_CANVAS_MODE = 0
    }
}
