package ly.img.android

import java.util.Locale

/**
 * A product a licence can be issued for.
 */
enum class ProductType {
    PESDK,
    VESDK;

    companion object {
        /**
         * The product with the given name, in any case ("pesdk" gives [PESDK]).
         *
         * @throws IllegalArgumentException for a name that is no product.
         */
        @JvmStatic
        fun parse(value: String): ProductType = valueOf(value.trim().uppercase(Locale.ROOT))
    }
}
