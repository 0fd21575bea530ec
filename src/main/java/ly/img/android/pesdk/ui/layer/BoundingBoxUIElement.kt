/*
 * Builds a selection frame from four corner handles and four straight lines that join them,
 * leaving a gap beside each corner. The handles and lines are created once in init and added as
 * child elements. On each resize, onSize moves three corners to the frame's corners and then lays
 * each line between the bounds of its two neighbouring corners, so the corners must be placed
 * before the lines are computed. The reported world size includes extra padding on every side.
 */
package ly.img.android.pesdk.ui.layer

open class BoundingBoxUIElement : UIGroupElement() {
    /**
     * The getter adds PADDING_IN_DP on both sides, scaled by density, while the setter stores the
     * unpadded value; with density 2, setting 100 reads back as 100 + 8 * 2 * 2 = 132.
     */
    override var worldWidth: Float
        get() = super.worldWidth + PADDING_IN_DP * uiDensity * 2f
        set(worldWidth) {
            super.worldWidth = worldWidth
        }
    override var worldHeight: Float
        get() = super.worldHeight + PADDING_IN_DP * uiDensity * 2f
        set(worldHeight) {
            super.worldHeight = worldHeight
        }

    companion object {
        @JvmStatic
        val PADDING_IN_DP = 8f
        @JvmStatic
        val EDGE_LINE_GAP_IN_DP = 5f
        @JvmStatic
        val LINE_THICKNESS_IN_DP = 2f
        /**
         * Each corner gets its own generated id, which init assigns to the matching handle.
         */
        @JvmStatic
        val ELEMENT_TOP_LEFT: Int = generateID()
        @JvmStatic
        val ELEMENT_TOP_RIGHT: Int = generateID()
        @JvmStatic
        val ELEMENT_BOTTOM_LEFT: Int = generateID()
        @JvmStatic
        val ELEMENT_BOTTOM_RIGHT: Int = generateID()
    }

    private val edgeTopLeft: TouchableUIElement
    private val edgeTopRight: TouchableUIElement
    private val edgeBottomLeft: TouchableUIElement
    private val edgeBottomRight: TouchableUIElement
    private val lines: List<LineUIElement>

    init {
        edgeTopLeft = EdgeUIElement(EdgeUIElement.Type.TOP_LEFT).also { edge ->
            edge.id = ELEMENT_TOP_LEFT
        }.alsoAddTo(elements)
        edgeTopRight = EdgeUIElement(EdgeUIElement.Type.TOP_RIGHT).also { edge ->
            edge.id = ELEMENT_TOP_RIGHT
        }.alsoAddTo(elements)
        edgeBottomLeft = EdgeUIElement(EdgeUIElement.Type.BOTTOM_LEFT).also { edge ->
            edge.id = ELEMENT_BOTTOM_LEFT
        }.alsoAddTo(elements)
        edgeBottomRight = EdgeUIElement(EdgeUIElement.Type.BOTTOM_RIGHT).also { edge ->
            edge.id = ELEMENT_BOTTOM_RIGHT
        }.alsoAddTo(elements)
        // The four lines are indexed as top, bottom, left and right, matching their use in onSize.
        lines = ArrayList<LineUIElement>(4).also { lines ->
            for (i in 0 until 4) lines.add(LineUIElement(thicknessInDp = LINE_THICKNESS_IN_DP))
        }.alsoAddTo(elements)
        // Leaves room for two corners and two gaps per side: (2 * 14 + 2 * 5) dp = 38 dp, which is
        // 76 px at density 2 with the default edge size.
        minWorldWidth = (2 * EdgeUIElement.EDGE_WIDTH_IN_DP + 2 * EDGE_LINE_GAP_IN_DP) * uiDensity
        minWorldHeight = (2 * EdgeUIElement.EDGE_HEIGHT_IN_DP + 2 * EDGE_LINE_GAP_IN_DP) * uiDensity
        relativePivot[0] = 0.5f
        relativePivot[1] = 0.5f
    }

    override fun onSize(width: Float, height: Float) {
        // The top-left handle is never moved here; the other three are placed at the frame's
        // corners.
        edgeTopRight.x = width
        edgeTopRight.y = 0f
        edgeBottomRight.x = width
        edgeBottomRight.y = height
        edgeBottomLeft.x = 0f
        edgeBottomLeft.y = height
        run {
            val top = lines[0]
            // obtainLocalBounds hands out pooled rects, so each one is recycled once its line is
            // placed.
            val rectA = edgeTopLeft.obtainLocalBounds()
            val rectB = edgeTopRight.obtainLocalBounds()
            // The top line starts one gap to the right of the top-left corner and ends one gap
            // before the top-right corner, at the corners' top edge.
            top.setPos(
                startX = rectA.right + EDGE_LINE_GAP_IN_DP * uiDensity,
                startY = rectA.top,
                endX = rectB.left - EDGE_LINE_GAP_IN_DP * uiDensity,
                endY = rectB.top,
                type = LineUIElement.ThicknessDirection.TOP
            )
            rectA.recycle()
            rectB.recycle()
        }
        run {
            val bottom = lines[1]
            val rectA = edgeBottomLeft.obtainLocalBounds()
            val rectB = edgeBottomRight.obtainLocalBounds()
            // Same as the top line, but aligned to the bottom edge of the lower corners.
            bottom.setPos(
                startX = rectA.right + EDGE_LINE_GAP_IN_DP * uiDensity,
                startY = rectA.bottom,
                endX = rectB.left - EDGE_LINE_GAP_IN_DP * uiDensity,
                endY = rectB.bottom,
                type = LineUIElement.ThicknessDirection.TOP
            )
            rectA.recycle()
            rectB.recycle()
        }
        run {
            val left = lines[2]
            val rectA = edgeTopLeft.obtainLocalBounds()
            val rectB = edgeBottomLeft.obtainLocalBounds()
            // The left line runs downward, from one gap below the top-left corner to one gap above
            // the bottom-left corner.
            left.setPos(
                startX = rectA.left,
                startY = rectA.bottom + EDGE_LINE_GAP_IN_DP * uiDensity,
                endX = rectB.left,
                endY = rectB.top - EDGE_LINE_GAP_IN_DP * uiDensity,
                type = LineUIElement.ThicknessDirection.TOP
            )
            rectA.recycle()
            rectB.recycle()
        }
        run {
            val right = lines[3]
            val rectA = edgeTopRight.obtainLocalBounds()
            val rectB = edgeBottomRight.obtainLocalBounds()
            // The right line is laid from the bottom-right corner up to the top-right one, so its
            // angle differs from the left line's by the reversed direction.
            right.setPos(
                startX = rectB.right,
                startY = rectB.top - EDGE_LINE_GAP_IN_DP * uiDensity,
                endX = rectA.right,
                endY = rectA.bottom + EDGE_LINE_GAP_IN_DP * uiDensity,
                type = LineUIElement.ThicknessDirection.TOP
            )
            rectA.recycle()
            rectB.recycle()
        }
    }
}
