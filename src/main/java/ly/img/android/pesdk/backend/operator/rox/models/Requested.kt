/*
 * Read-only view of a request: the region, its sampled width and height, the transformation, the
 * preview flag, the combined sourceSample and inTextureRegion. Request implements this and returns
 * itself from asRequested, so the values can still change through its RequestI side.
 */
package ly.img.android.pesdk.backend.operator.rox.models

import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.Recyclable
import ly.img.android.pesdk.backend.model.chunk.Transformation

/**
 * A Requested is an immutable part of a RequestI.
 * If someone is using you might need to clone one of the given variables
 *
 * Normally you will convert a request to a Requested at the very first time you access a Request given by some one.
 *
 * @see RequestI
 */
interface Requested : Recyclable {

    val transformation: Transformation
    val inTextureRegion: MultiRect
    val sourceSample: Float


    /** The pixel region which is requested */
    val region: MultiRect

    /** The pixel region which is requested */
    val width: Int

    /** The pixel region which is requested */
    val height: Int

    val isPreviewMode: Boolean

    /**
     * The texture handed in with the request as its source (by a composition), if it has the
     * requested size; else null and the source must be loaded.
     */
    fun sourceTextureAsRequestedOrNull(): GlTexture?
}
