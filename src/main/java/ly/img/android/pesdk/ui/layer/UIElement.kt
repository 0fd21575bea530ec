package ly.img.android.pesdk.ui.layer

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint

import androidx.core.graphics.ColorUtils

import ly.img.android.PESDK
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.Transformation
import ly.img.android.pesdk.kotlin_extension.butMin
import ly.img.android.pesdk.utils.TransformedVector

import kotlin.math.abs

abstract class UIElement {

    /**
     * The main paint object of the overall UIElement.
     */
    protected val paint = Paint().apply {
        isAntiAlias = true
        isFilterBitmap = true
    }

    /**
     * Captured once when the element is built, from the paint's colour at that point; later paint
     * colour changes do not update it unless a subclass overrides this.
     */
    protected open val mainColor = paint.color


    /* - - - - - - - - - - - - - - - - - - - - - - [ Contrast ] - - - - - - - - - - - - - - - - - - - - - - */

    @Suppress("MemberVisibilityCanBePrivate")
    protected val uiDensity: Float = PESDK.getAppResource().displayMetrics.density

    /**
     * Only read when contrast drawing is enabled; it is set by makeContrastTo.
     */
    protected var contrastReferanceColor: Int = 0

    /**
     * True only if contrast drawing is enabled and the luminance of [mainColor] is too close to [contrastReferanceColor].
     */
    protected open var drawWithContrast = false
        get() = field && mainColor != Color.TRANSPARENT && abs(ColorUtils.calculateLuminance(mainColor) - ColorUtils.calculateLuminance(contrastReferanceColor)) < 0.3
        set(drawWithContrast) {
            // The stored flag only records the request; the getter still requires a
            // non-transparent main colour whose luminance differs from the reference by less than
            // 0.3, e.g. 0.50 against 0.65 gives 0.15, so the element is drawn inverted.
            field = drawWithContrast
        }



    /**
     * Defines a color the element should stay visible against.
     * If the luminance of the element color is too close to this color, the element is drawn with inverted colors.
     *
     * By default a element does not contrast it self.
     *
     * @param contrastReferanceColor The color to draw the contrast on.
     */
    open fun makeContrastTo(contrastReferanceColor: Int) {
        // Setting the flag before the reference colour is safe because the getter evaluates the
        // luminance test lazily on every read.
        drawWithContrast = true
        this.contrastReferanceColor = contrastReferanceColor
    }

    /**
     * Resets the color contrast for this element. See [makeContrastTo]
     */
    open fun resetContrast() {
        drawWithContrast = false
    }

    /* - - - - - - - - - - - - - - - - - - - - - - [ Transformation ] - - - - - - - - - - - - - - - - - - - - - - */

    /**
     * Should this UIElement be visible.
     */
    var visible = true


    var minWorldWidth: Float = 0F
    var minWorldHeight: Float = 0F
    var minWidth: Float = 0F
    var minHeight: Float = 0F

    /**
     * Reads never return less than minWidth, but the raw stored value is kept, so lowering
     * minWidth later reveals the smaller size again.
     */
    protected open var width: Float = 0F
        get() = field.butMin(minWidth)
    protected open var height: Float = 0F
        get() = field.butMin(minHeight)


    open fun setSize(width: Float, height: Float) {
        this.width = width
        this.height = height
    }

    /**
     *  Given as percent
     */
    protected val relativePivot = floatArrayOf(0F, 0F)


    /**
     * The same array is refilled and returned on every read, so callers must copy the values
     * before reading pivotPoint again.
     */
    protected val pivotPoint = floatArrayOf(0F, 0F)
        get() {
            field[0] = width * relativePivot[0]
            field[1] = height * relativePivot[1]
            return field
        }

    protected val worldPivotPoint = floatArrayOf(0F, 0F)
        get() {
            field[0] = worldWidth * relativePivot[0]
            field[1] = worldHeight * relativePivot[1]
            return field
        }

    /**
     * This matrix represent the world transformation.
     * The world transformation is the chain of transformations from the screen up to this element.
     * Setting it also recalculates the [invertedWorldTransformation].
     */
    open var worldTransformation: Transformation? = null
        set(value) {
            // The old inverse is recycled before being replaced so the pooled object is returned;
            // a null value clears both matrices and size, rotation and position mapping then pass
            // values through unchanged.
            field = value
            invertedWorldTransformation?.recycle()
            invertedWorldTransformation = value?.obtainInverted()
            // The cached world position depends on this matrix, so it must be recomputed on the
            // next read.
            flagDirtyWorld()
        }

    /**
     * This matrix represent the inverted world transformation.
     * The world inverted transformation ist the chain of transformations from this element up to the screen.
     */
    protected var invertedWorldTransformation: Transformation? = null


    /**
     * Here should all transformation of a element applied on it. To draw a element to a expected size, or at the right position, or in the right rotation it need a transformation.
     */
    protected val transformation: Transformation = Transformation.permanent()
        get() {
            // Rebuilt from scratch on every read into one permanent instance, so the returned
            // object is shared and is overwritten by the next read.
            field.reset()

            // Moves the pivot onto the world position, e.g. world position (100, 50) with a 40x20
            // world size and pivot 0.5 puts the top-left at (80, 40).
            field.postTranslate(worldX - worldPivotPoint[0], worldY - worldPivotPoint[1])

            // Rotation is about the world position, which is where the pivot ends up after the
            // translation.
            field.postRotate(worldRotation, worldX, worldY)
            return field
        }

    /**
     * This is the inverse of the [transformation].
     */
    protected val invertedTransformation: Transformation = Transformation.permanent()
        get() {
            // Recomputes the full transformation before inverting it, so each read reflects the
            // current position, size and rotation.
            transformation.invert(field)
            return field
        }


    /**
     * Here should all transformation of a element applied on it in the local space.
     */
    protected val localTransformation: Transformation = Transformation.permanent()
        get() {
            field.reset()

            field.postTranslate(pos[0] - pivotPoint[0], pos[1] - pivotPoint[1])
            field.postRotate(rotation, pos[0], pos[1])
            return field
        }

    /**
     * This is the inverse of the [localTransformation].
     */
    protected val invertedLocalTransformation: Transformation = Transformation.permanent()
        get() {
            localTransformation.invert(field)
            return field
        }




    /* ================== Position section =================== */

    /**
     * The position of the upper left corner of the local space.
     * This is a local space position data. To transform this to the world space position we have to multipleu with the [worldTransformation]
     */
    protected open val pos = floatArrayOf(0F, 0F)

    /**
     * Starts dirty so the first read of worldPos maps pos through the world transformation.
     */
    private var isWorldPosDirty = true

    protected open val worldPosBackingField = floatArrayOf(0F, 0F)

    /**
     * The [pos] mapped into world space, recalculated only when it is flagged dirty.
     */
    protected open val worldPos: FloatArray
        get() {
            // Changing pos through x, y or setPos marks this dirty; writing pos directly does not,
            // leaving a stale world position.
            if (isWorldPosDirty) {
                isWorldPosDirty = false
                worldPosBackingField[0] = pos[0]
                worldPosBackingField[1] = pos[1]
                worldTransformation?.mapPoints(worldPosBackingField)
            }
            return worldPosBackingField
        }


    private fun flagDirtyWorld() {
        isWorldPosDirty = true
        onDirtyWorld()
    }

    open fun onDirtyWorld() {

    }

    open var x: Float
        get() = pos[0]
        set(value) {
            pos[0] = value
            flagDirtyWorld()
        }
    open var y: Float
        get() = pos[1]
        set(value) {
            pos[1] = value
            flagDirtyWorld()
        }
    /**
     * Changing the rotation does not flag the world as dirty, because the cached world position
     * does not depend on it.
     */
    open var rotation = 0F
    open val worldX: Float
        get() = worldPos[0]
    open val worldY: Float
        get() = worldPos[1]

    open var worldRotation: Float
        get() = mapRotationFromLocalToWorld(rotation)
        set(value) {
            rotation = mapRotationFromWorldToLocal(value)
        }

    open var worldWidth: Float
        get() = mapSizeFromLocalToWorld(width).butMin(minWorldWidth)
        set(value) {
            // Stored in local units, so the minWidth clamp on reading still applies afterwards.
            width = mapSizeFromWorldToLocal(value)
        }

    open var worldHeight: Float
        get() = mapSizeFromLocalToWorld(height).butMin(minWorldHeight)
        set(value) {
            height = mapSizeFromWorldToLocal(value)
        }


    protected fun mapSizeFromWorldToLocal(value: Float): Float {
        @Suppress("KotlinConstantConditions")
        return invertedWorldTransformation?.mapRadius(value) ?: value
    }
    protected fun mapSizeFromLocalToWorld(value: Float): Float {
        @Suppress("KotlinConstantConditions")
        return worldTransformation?.mapRadius(value) ?: value
    }
    protected fun mapRotationFromWorldToLocal(value: Float): Float {
        return invertedWorldTransformation?.mapRotation(value) ?: value
    }
    protected fun mapRotationFromLocalToWorld(value: Float): Float {
        return worldTransformation?.mapRotation(value) ?: value
    }

    /**
     * Obtains a [TransformedVector] that maps between this element and the world. It has to be recycled after use.
     */
    fun obtainLocalToWorldTransformedVector(): TransformedVector = TransformedVector.obtain().also {
        // The inverse matrix is updated immediately, so it stays valid for later positioning using
        // this vector.
        it.updateTransformation(transformation, 1, 1)
    }


    fun setWorldPos(pos: FloatArray) {
        setWorldPos(pos[0], pos[1])
    }

    /**
     * Set a point in world space coordinates.
     *
     * @param x the x point in world space
     * @param y the y point in world space
     */
    fun setWorldPos(x: Float, y: Float) {
        // The wold pos fits to the point we want to discribe its local position
        worldPos[0] = x
        // Writes into the cached world position; without a world transformation pos receives the
        // same values directly.
        worldPos[1] = y

        // The inverted transformation will process our data [worldPos] from world space to local space.
        invertedWorldTransformation?.apply {

            // This sets the "local" position data based on world space coordinates
            pos[0] = worldPos[0]
            pos[1] = worldPos[1]

            // This maps the copied world coordinates into local space
            mapPoints(pos)

            // The world position was just written directly, so mapping pos forward again would
            // only reproduce it.
            isWorldPosDirty = false
        } ?: run {
            pos[0] = x
            pos[1] = y
        }
    }

    /**
     * This sets the local position data of the current UIElement
     */
    open fun setPos(pos: FloatArray) {
        setPos(pos[0], pos[1])
    }

    /**
     * This sets the local position data of the current UIElement
     */
    open fun setPos(x: Float, y: Float) {
        this.x = x
        this.y = y
    }


    /**
     * Obtains the bounds of this element mapped with the [localTransformation].
     */
    open fun obtainLocalBounds(): MultiRect = MultiRect.obtain(0F, 0F, width, height).apply {
        // Starts from local-sized bounds at the origin and maps them through the local translation
        // and rotation.
        localTransformation.mapRect(this)
    }

    /**
     * This will draw this UIElement to the [canvas].
     */
    @Suppress("MemberVisibilityCanBePrivate", "WeakerAccess")
    fun draw(canvas: Canvas) {
        if (visible) {
            // Saving here and restoring after onDraw keeps this element's matrix from leaking into
            // siblings drawn on the same canvas.
            canvas.save()

            canvas.concat(transformation)

            // The filter is set on every draw, so an element that stops needing contrast gets the
            // filter cleared.
            paint.colorFilter = if (drawWithContrast) invertFilter else null

            onDraw(canvas)

            canvas.restore()

        }
    }

    /**
     * This has to draw the UIElement in the current canvas matrix, which is already set to the [transformation] of this element.
     *
     * e.g.
     *
     *  canvas.drawRect(0F, 0F, width, height, paint)
     */
    abstract fun onDraw(canvas: Canvas)


    /**
     * Inverts each RGB channel as 255 minus its value while keeping alpha unchanged.
     */
    companion object {
        @Suppress("LocalVariableName")
        @JvmField
        protected val invertFilter = ColorMatrixColorFilter(
                ColorMatrix(
                        floatArrayOf(
                                -1F, 0F, 0F, 0F, 255F,
                                0F, -1F, 0F, 0F, 255F,
                                0F, 0F, -1F, 0F, 255F,
                                0F, 0F, 0F, 1F, 0F
                        )
                )
        )
    }
}
