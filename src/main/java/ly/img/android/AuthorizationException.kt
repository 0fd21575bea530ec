package ly.img.android

/**
 * Raised where the licence does not allow what is asked for.
 */
class AuthorizationException(message: String) : RuntimeException(message)
