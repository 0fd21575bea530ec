package ly.img.android.serializer._3.type

/**
 * The range a number property of the file format holds. [FileMapper] reads it from the setter
 * (`@set:NumberRange`) or from a public field; a value that is not a number then fails the read
 * instead of being skipped.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_SETTER, AnnotationTarget.FIELD)
annotation class NumberRange(
    val from: Double = -Double.MAX_VALUE,
    val to: Double = Double.MAX_VALUE
)
