package ly.img.android.pesdk.backend.model.constant

import ly.img.android.AuthorizationException
import ly.img.android.Feature

/**
 * Errors raised where the licence does not cover what is asked for.
 */
object ERROR {
    /**
     * Throws an [AuthorizationException] naming [feature], for a caller that found the feature
     * missing from the licence; a null feature means nothing is required, so nothing is thrown.
     */
    @JvmStatic
    fun throwIfNotAvailableFeature(feature: Feature?) {
        if (feature != null) {
            throw AuthorizationException("The feature $feature is not included in your licence.")
        }
    }
}
