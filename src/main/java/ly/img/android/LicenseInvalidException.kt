package ly.img.android

/**
 * Raised when a licence can't be read.
 */
class LicenseInvalidException(message: String, cause: Throwable?) : Exception(message, cause)
