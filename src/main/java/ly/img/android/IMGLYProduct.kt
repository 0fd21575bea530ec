package ly.img.android

/**
 * The editor products. Each answers [hasFeature] from its licence: with no licence given, the
 * demo licence [License] builds for the product. [UNKNOWN] has no licence and grants nothing.
 */
enum class IMGLYProduct(private val productType: ProductType?) {
    PESDK(ProductType.PESDK),
    VESDK(ProductType.VESDK),
    UNKNOWN(null);

    /** Kept as long as the product exists: License ends the process when one is collected. */
    private val license: License? by lazy { productType?.let { License(it) } }

    /** True if this product's licence covers the product and grants [feature]. */
    fun hasFeature(feature: Feature?): Boolean {
        val license = license ?: return false
        return license.hasProduct(productType) && license.hasFeature(feature)
    }

    /**
     * True if this product's output carries the watermark: with the demo licence, an expired trial
     * licence or no licence at all.
     */
    fun hasWatermark(): Boolean = license?.isUnrestricted ?: true
}
