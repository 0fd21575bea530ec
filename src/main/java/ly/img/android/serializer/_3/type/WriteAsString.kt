package ly.img.android.serializer._3.type

/**
 * Marks a class, getter or field whose value [FileMapper] writes as its `toString()` text instead
 * of as a nested object.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(
    AnnotationTarget.CLASS,
    AnnotationTarget.FUNCTION,
    AnnotationTarget.PROPERTY_GETTER,
    AnnotationTarget.FIELD
)
annotation class WriteAsString
