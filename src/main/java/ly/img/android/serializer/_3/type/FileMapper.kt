/*
 * Converts nested maps of names to values into instances of PESDKFile and other classes by
 * reflection, and turns such instances back into maps. getReader builds one ObjectReader per class
 * and caches it. The reader's init scans the class's public get/set methods and fields into setter
 * and getter lambdas keyed by property name, and records default values taken from a fresh
 * instance. readObjectMap creates an instance and feeds each map entry through setValue, where
 * readObject picks a conversion by target type and recurses into other cached readers for nested
 * objects and arrays. writeObject goes the other way and leaves out properties that still equal
 * their default, while parseUri separately maps a string to a Uri, either directly or through an
 * app resource name.
 */
package ly.img.android.serializer._3.type

import android.annotation.SuppressLint
import android.net.Uri
import android.util.Log
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import ly.img.android.IMGLY
import ly.img.android.pesdk.backend.decoder.Decoder
import ly.img.android.pesdk.utils.Trace
import ly.img.android.serializer._3._0._0.PESDKFile

/**
 * Base object that is used to serialise some modules that have a key / value interface
 */
object FileMapper {
    /**
     * Only hands out new readers; reuse comes from the reader cache below.
     */
    private val mapper = ObjectMapper()
    /**
     * Holds one reader per class, filled lazily by getReader, so each class is scanned by
     * reflection only once even when it appears nested many times.
     */
    private val reader = mutableMapOf<Class<*>, ObjectReader<*>>()

    /**
     * Returns a Reader that provide functions to read a json file inside a [Map]
     */
    fun <T> getReader(clazz: Class<T>): ObjectReader<T> {
        // The safe cast yields null on a miss, so a new reader is built and stored; the cast is
        // unchecked because the map holds readers of any type.
        @Suppress("UNCHECKED_CAST")
        return reader[clazz] as? ObjectReader<T> ?: run {
            mapper.reader(clazz).also { reader[clazz] = it }
        }
    }

    /**
     * Provide functions to encode the given [String, Any] - [Map] to a [PESDKFile]
     */
    @Suppress("UNCHECKED_CAST")
    fun readFrom(map: Map<String, Any?>): PESDKFile =
        getReader(PESDKFile::class.java).readObjectMap(map)

    /**
     * Provide functions to encode the given [PESDKFile] to a [String, Any] - [Map]
     */
    @Suppress("UNCHECKED_CAST")
    fun writeFrom(obj: PESDKFile): Map<String, Any?> =
        getReader(PESDKFile::class.java).writeObject(obj) as Map<String, Any?>

    @SuppressLint("DefaultLocale")
    fun parseUri(value: String): Uri {
        return when {
            value.contains("://") -> Uri.parse(value)
            else -> {
                val context = IMGLY.getAppContext()
                val resources = context.resources
                val packageName = context.packageName

                // Look up the name as drawable, then raw, then any resource type
                var resourceId = resources.getIdentifier(value, "drawable", packageName)
                if (resourceId == 0) {
                    resourceId = resources.getIdentifier(value, "raw", packageName)
                }
                if (resourceId == 0) {
                    // With no type given, getIdentifier needs the name to carry its own type, such
                    // as "color/accent".
                    resourceId = resources.getIdentifier(value, null, packageName)
                }

                // getIdentifier returns 0 when nothing matches, so 0 here means no resource was
                // found under any of the three lookups.
                if (resourceId != 0) { // Android resource
                    Decoder.resourceToUri(resources, resourceId)
                } else { // Default try by Path
                    Uri.parse(value)
                }
            }
        }
    }

    /**
     * Each call builds and scans a new reader, so callers go through getReader to reuse them.
     */
    class ObjectMapper {
        fun <T> reader(c: Class<T>): ObjectReader<T> {
            return ObjectReader(c)
        }
    }

    /**
     * Maps one class to and from plain values. Construction scans the class once. After that,
     * readObjectMap, setValue and readRaw fill instances from input, while writeObject and
     * writeRaw produce maps, lists, strings and numbers. Nested types are handed to the reader
     * cached for their own class.
     */
    class ObjectReader<T>(private val targetClass: Class<T>) {
        /**
         * Describes the value being converted right now. Each setter overwrites it before
         * converting, and convertNumberTo, the array readers and readObject quote it so that a
         * failure names the property. All calls on this reader share it.
         */
        private var currentParseValueForErrors: String = "Unknown"

        /**
         * Property name to the value a freshly built instance holds; writeObject drops properties
         * that still equal it. Properties marked Required never get an entry.
         */
        private val valueDefaultMap = mutableMapOf<String, Any?>()
        /**
         * Property name to a getter returning the unconverted value, used for default comparison
         * and by writeRaw. Unlike the two maps below it is not pruned, so it also holds
         * getter-only names.
         */
        private val valueRawGetMap = mutableMapOf<String, (obj: T) -> Any?>()
        /**
         * Property name to a getter returning the value already converted for output: a string,
         * number, nested map or list.
         */
        private val valueGetMap = mutableMapOf<String, (obj: T) -> Any?>()
        /**
         * Property name to a setter that converts the incoming raw value to the member's type
         * before assigning it.
         */
        private val valueSetMap = mutableMapOf<String, (obj: T, Any?) -> Unit>()

        /**
         * Set when the class has a parseRaw method, so readObject reads the whole value through
         * readRaw instead of as a map. hasWriter does the same for writeRaw in writeObject.
         */
        private var hasParser = false
        private var hasWriter = false

        init {
            // Boxed classes such as Integer or Double lowercase into PRIMITIVE_NAMES. Those,
            // primitives, arrays and enums are converted directly and need no property scan.
            val simpleName = targetClass.simpleName.lowercase()
            if (simpleName !in PRIMITIVE_NAMES &&
                !targetClass.isArray &&
                !targetClass.isPrimitive &&
                !targetClass.isEnum
            ) init()
        }

        /**
         * Builds the property maps from public methods first, then from public fields, then
         * records defaults. Class.methods and Class.fields list public members only. Method-based
         * properties win, so a field of the same name is skipped.
         */
        fun init() {
            targetClass.methods.forEach { method ->
                var name = method.name
                if (name == "parseRaw") {
                    hasParser = true
                }
                if (name == "writeRaw") {
                    hasWriter = true
                }
                val isSetter = name.startsWith("set")
                val isGetter = name.startsWith("get")
                if (isSetter || isGetter) {
                    // Strips the prefix and lowercases the first letter, so setBlurRadius and
                    // getBlurRadius both map to "blurRadius". parseRaw and writeRaw keep their own
                    // names as keys.
                    name = name.substring(3).replaceFirstChar { it.lowercase() }
                }
                // Only one-argument setters count. The setter kind is picked once here from the
                // parameter type, not per value.
                if (isSetter || name == "parseRaw") if (method.parameterTypes.size == 1) {
                    val paramType = method.parameterTypes[0]
                    // Boxed numbers and Boolean count as numbers here too, through their
                    // lowercased simple names.
                    val isNumber = paramType.isPrimitive ||
                            paramType.simpleName.lowercase() in PRIMITIVE_NAMES
                    // Strings accept any input through string templating, so 3 becomes "3" and
                    // null becomes "null".
                    if (!isNumber && String::class.java.isAssignableFrom(paramType)) {
                        valueSetMap[name] = { o, value ->
                            currentParseValueForErrors = "String value $name in $targetClass"
                            method.invoke(o, "$value")
                        }
                    } else if (!isNumber) {
                        // Other object types go through readObject. A result of the wrong type is
                        // only logged and the setter is not called, so the property keeps its
                        // previous value.
                        valueSetMap[name] = { o, value ->
                            currentParseValueForErrors = "Value $name in $targetClass of type $paramType"
                            val newValue = readObject(value, paramType)
                            if (newValue == null || paramType.isAssignableFrom(newValue.javaClass)) {
                                method.invoke(o, newValue)
                            } else {
                                Log.e(
                                    "ImglyConfigLoader",
                                    "Converted value has type ${newValue.javaClass.name}" +
                                            " but require incopatible type $paramType"
                                )
                            }
                        }
                    } else {
                        // Numeric and boolean setters ignore null input, so the property keeps its
                        // current value.
                        valueSetMap[name] = { o, value ->
                            currentParseValueForErrors = "Primitive value $name in $targetClass"
                            if (value != null) {
                                val annotation = method.getAnnotation(NumberRange::class.java)
                                if (annotation != null) {
                                    method.invoke(
                                        o,
                                        convertNumberTo(
                                            value,
                                            paramType,
                                            annotation.from,
                                            annotation.to
                                        )
                                    )
                                } else {
                                    // Without NumberRange, a failed conversion or invoke is
                                    // printed and swallowed, and that entry leaves the property
                                    // unchanged. The annotated branch above lets the exception
                                    // propagate.
                                    try {
                                        method.invoke(o, convertNumberTo(value, paramType))
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }
                    }
                }
                // Getters and writeRaw must take no arguments. Each one feeds two maps: the raw
                // getter for default comparison and writeRaw, and a converted getter for output.
                if ((isGetter || name == "writeRaw") && method.parameterTypes.isEmpty()) {
                    val returnType = method.returnType
                    val annotation = method.getAnnotation(WriteAsString::class.java)
                    val writeAsString = annotation != null
                    valueRawGetMap[name] = { obj: T ->
                        method.invoke(obj)
                    }
                    when {
                        // WriteAsString wins over the return type, so even a nested object is
                        // written as its toString().
                        writeAsString -> {
                            valueGetMap[name] = { obj: T ->
                                method.invoke(obj)?.toString()
                            }
                        }
                        !returnType.isPrimitive -> {
                            // A String return is cast with as?, which yields null rather than
                            // failing.
                            if (String::class.java.isAssignableFrom(returnType)) {
                                valueGetMap[name] = { obj: T ->
                                    method.invoke(obj) as? String
                                }
                            } else {
                                // Nested objects are written by the reader cached for their
                                // runtime class, not the declared return type, so a subclass value
                                // writes its own properties.
                                valueGetMap[name] = { obj: T ->
                                    val v = method.invoke(obj)
                                    if (v != null) {
                                        FileMapper.getReader(v.javaClass).writeObject(v)
                                    } else {
                                        null
                                    }
                                }
                            }
                        }
                        else -> {
                            // Primitive returns arrive boxed from invoke and are written as they
                            // are.
                            valueGetMap[name] = { obj: T ->
                                method.invoke(obj)
                            }
                        }
                    }
                }
            }
            // Only names that have both a getter and a setter are kept, so a getter like getClass
            // ("class") is dropped. parseRaw and writeRaw keep their own names and are kept
            // on their own, as they never share a key.
            valueGetMap
                .filterKeys { it !in valueSetMap.keys && it != "writeRaw" }.keys
                .plus(valueSetMap.filterKeys { it !in valueGetMap.keys && it != "parseRaw" }.keys)
                .forEach {
                    valueGetMap.remove(it)
                    valueSetMap.remove(it)
                }

            // Public mutable instance fields are added next. Static and final fields cannot be set
            // this way and are skipped.
            targetClass.fields.forEach { field ->
                if (!Modifier.isStatic(field.modifiers) && !Modifier.isFinal(field.modifiers)) {
                    val name = field.name
                    // A property already found through getter and setter methods keeps those, and
                    // the field is ignored.
                    if (name in valueSetMap.keys || name in valueGetMap.keys) return@forEach

                    valueRawGetMap[name] = { obj: T ->
                        field.get(obj)
                    }
                    val writeAsString =
                        field.getAnnotation(WriteAsString::class.java) != null
                    val fieldType = field.type
                    // For WriteAsString fields the toString getter is set here, and the type
                    // branches below leave valueGetMap alone.
                    if (writeAsString) {
                        valueGetMap[name] = { obj: T ->
                            field.get(obj)?.toString()
                        }
                    }
                    if (!fieldType.isPrimitive) {
                        if (String::class.java.isAssignableFrom(fieldType)) {
                            // The same String rule as for setters applies: the value is templated,
                            // so null is stored as "null".
                            valueSetMap[name] = { obj: T, value ->
                                currentParseValueForErrors = "String value $name in $targetClass"
                                field.set(obj, "$value")
                            }
                            if (!writeAsString) {
                                valueGetMap[name] = { obj: T ->
                                    field.get(obj) as? String?
                                }
                            }
                        } else {
                            // Unlike the method setter, the converted value is assigned without a
                            // type check, so a mismatched result surfaces as the exception
                            // Field.set throws.
                            valueSetMap[name] = { obj: T, value ->
                                currentParseValueForErrors = "Value $name in $targetClass of type $fieldType"
                                field.set(obj, readObject(value, fieldType))
                            }

                            if (!writeAsString) {
                                valueGetMap[name] = { obj: T ->
                                    val v = field.get(obj)
                                    if (v != null) {
                                        FileMapper.getReader(v.javaClass).writeObject(v)
                                    } else {
                                        null
                                    }
                                }
                            }
                        }
                    } else {
                        // Primitive fields ignore null input and get the number converted to the
                        // field's own type. For example, 2.9 into an Int field stores 2.
                        valueSetMap[name] = { obj: T, value ->
                            currentParseValueForErrors = "Primitive field value $name in $targetClass"
                            if (value != null) {
                                val annotation =
                                    field.getAnnotation(NumberRange::class.java)
                                if (annotation != null) {
                                    field.set(
                                        obj,
                                        convertNumberTo(
                                            value,
                                            fieldType,
                                            annotation.from,
                                            annotation.to
                                        )
                                    )
                                } else {
                                    field.set(obj, convertNumberTo(value, fieldType))
                                }
                            }
                        }

                        if (!writeAsString) {
                            valueGetMap[name] = { obj: T ->
                                field.get(obj)
                            }
                        }
                    }
                }
            }

            // Defaults need an instance, so abstract classes get none and all of their properties
            // are written out.
            if (!Modifier.isAbstract(targetClass.modifiers)) {
                valueRawGetMap.forEach { (key, value) ->
                    var name = key
                    if (name.startsWith("get")) {
                        name = name.substring(3).replaceFirstChar { it.lowercase() }
                    }
                    val annotations = mutableListOf<Annotation>()
                    // Annotations are gathered from every method whose stripped name matches,
                    // getter and setter alike. Text from a '$' onward is removed so that mangled
                    // accessor names also match, and the public field of that name adds its own
                    // annotations.
                    targetClass.methods.forEach { method ->
                        var methodName = method.name
                        if (methodName.startsWith("get") || methodName.startsWith("set")) {
                            methodName = methodName.substring(3)
                                .substringBefore("$").replaceFirstChar { it.lowercase() }
                        }
                        if (name == methodName) {
                            annotations.addAll(method.annotations)
                        }
                    }
                    targetClass.fields
                        .firstOrNull { node -> node.name == name }
                        ?.let {
                            annotations.addAll(it.annotations)
                        }

                    // A property marked Required gets no default, so writeObject writes it even
                    // when it equals a fresh instance's value.
                    if (!annotations.any { it is Required }) {
                        try {
                            val new = try {
                                // A new no-argument instance is built for each property in turn.
                                targetClass.newInstance()
                            } catch (e: Exception) {
                                e.printStackTrace()
                                // If the class has no usable no-argument constructor, the trace is
                                // printed and this return leaves init entirely, so no more
                                // defaults are recorded.
                                return
                            }
                            // For example, a class whose fresh instance has size = 5 records 5
                            // here. Writing an object whose size is still 5 then omits the "size"
                            // key.
                            val defaultValue = value.invoke(new)
                            valueDefaultMap[name] = defaultValue
                        } catch (e: InvocationTargetException) {
                            // A lateinit property read before assignment throws
                            // UninitializedPropertyAccessException inside the getter. That case
                            // leaves the property without a default and is not printed.
                            if (e.targetException.javaClass != UninitializedPropertyAccessException::class.java) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        }

        /**
         * Converts a value to the Java type named by type. For "boolean" it just casts, and null
         * or the text "null" gives null. A Number goes through its toX functions, so 3.7 to "int"
         * gives 3, 300 to "byte" gives 44 and 65 to "char" gives 'A'. Boolean or other input for a
         * number type throws with currentParseValueForErrors in the message.
         */
        private fun convertNumberTo(
            value: Any?,
            type: Class<*>,
            min: Double = -Double.MAX_VALUE,
            max: Double = Double.MAX_VALUE,
        ): Any? = when (val typeName = type.simpleName.lowercase()) {
            "boolean" -> value as Boolean
            else -> {
                val newValue = when {
                    value == null || value.toString() == "null" -> null
                    value is Number -> when (typeName) {
                        "double" -> value.toDouble()
                        "int" -> value.toInt()
                        "byte" -> value.toByte()
                        "char" -> value.toInt().toChar()
                        "long" -> value.toLong()
                        "float" -> value.toFloat()
                        "short" -> value.toShort()
                        "integer" -> value.toInt()
                        else -> throw IllegalArgumentException("$currentParseValueForErrors has a not supported Type $typeName")
                    }
                    value is Boolean -> throw IllegalArgumentException("Boolean given, but Number required")
                    else -> throw IllegalArgumentException("$currentParseValueForErrors is not a NumberType it's $value")
                }

                newValue
            }
        }

        /**
         * Reads an ArrayList into a typed array of the component type, converting each item with
         * readObject. Each element gets the same enum, nested-map and number handling as a single
         * value would.
         */
        private fun readObjectArray(obj: Any?, type: Class<*>): Array<Any?> {
            return obj.let { list ->
                val items = list as ArrayList<*>
                val componentType = type.componentType
                    ?: throw RuntimeException("Configuration try to read Array without componentType $obj")
                // Typed array of the component type, so it can be assigned to the target
                @Suppress("UNCHECKED_CAST")
                val array = java.lang.reflect.Array.newInstance(componentType, items.size) as Array<Any?>
                for (index in 0 until items.size) {
                    // Updated per item so that a conversion failure names the index.
                    currentParseValueForErrors = "A Array Value at index $index in $targetClass of type $type"
                    array[index] = readObject(items[index]!!, componentType)
                }
                array
            }
        }

        /**
         * Builds a primitive array such as IntArray from a list. componentType.name is the bare
         * keyword, such as "int", for primitive types. Each item is cast to Number, or to Boolean
         * for boolean arrays, so [1.5, 2] into int[] gives [1, 2].
         */
        private fun readPrimaryArray(obj: Any?, type: Class<*>): Any {
            return obj.let { list ->
                val items = list as ArrayList<*>
                val componentType = type.componentType
                    ?: throw RuntimeException("$currentParseValueForErrors try to read Array without componentType $obj")
                when (componentType.name) {
                    "double" -> DoubleArray(items.size) { (items[it] as Number).toDouble() }
                    "int" -> IntArray(items.size) { (items[it] as Number).toInt() }
                    "byte" -> ByteArray(items.size) { (items[it] as Number).toByte() }
                    "char" -> CharArray(items.size) { (items[it] as Number).toInt().toChar() }
                    "long" -> LongArray(items.size) { (items[it] as Number).toLong() }
                    "boolean" -> BooleanArray(items.size) { items[it] as Boolean }
                    "float" -> FloatArray(items.size) { (items[it] as Number).toFloat() }
                    "short" -> ShortArray(items.size) { (items[it] as Number).toShort() }
                    else -> throw RuntimeException("$currentParseValueForErrors can't convert native array of type: $type from value: $obj")
                }
            }
        }

        /**
         * Looks for a public method named parse, forValue or parseRaw on the target type and
         * builds the value through it. A null result means either no such method exists or the
         * method returned null, and readObject then tries its other rules.
         */
        fun readParsableTypes(value: Any?, type: Class<*>): Any? {
            try {
                var parse: Method? = null

                type.methods.forEach { method ->
                    if (method.name in PARSE_METHODS) {
                        // Among several candidates, the one declared lowest in the class hierarchy
                        // wins, so a subclass's parse replaces an inherited one.
                        if (parse == null || parse!!.declaringClass.isAssignableFrom(method.declaringClass)) {
                            parse = method
                        }
                    }
                }

                if (parse != null) {
                    var newValue = value

                    val acceptedParam = parse!!.parameterTypes[0]
                    // The parameter is compared with the target type, not with the value's class.
                    // Uri's static parse takes a String, and a Uri is not a String, so the value
                    // is passed in its string form. A parameter type that is neither gets null.
                    if (!acceptedParam.isAssignableFrom(type)) {
                        newValue = if (String::class.java.isAssignableFrom(acceptedParam)) {
                            "$value"
                        } else {
                            null
                        }
                    }

                    // A static parser returns the new value. An instance parser such as parseRaw
                    // is called on a fresh no-argument instance, and that instance is returned
                    // instead of the method's result.
                    return if (Modifier.isStatic(parse!!.modifiers)) {
                        parse!!.invoke(null, newValue)
                    } else {
                        val instance = type.newInstance()
                        parse!!.invoke(instance, newValue)
                        instance
                    }
                }
            } catch (e: InvocationTargetException) {
                // Only exceptions thrown inside the parser are printed here, after which the
                // method returns null. Other reflection errors propagate.
                e.printStackTrace()
            }
            return null
        }

        /**
         * Chooses a conversion by target type, in this order: a parse method, null, primitive
         * array, object array, enum, value already assignable, number, and finally a nested
         * reader. The first match ends the search.
         */
        private fun readObject(value: Any?, type: Class<*>): Any? = readParsableTypes(value, type)
            ?: if (value == null) {
                null
            } else if (type.isArray && type.componentType!!.isPrimitive) {
                readPrimaryArray(value, type)
            } else if (type.isArray) {
                readObjectArray(value, type)
            } else if (List::class.java.isAssignableFrom(type)) {
                throw RuntimeException("List<> type is unsupported, use Array instead. readObject: $value, $type")
            } else if (type.isEnum) {
                @Suppress("NAME_SHADOWING", "UNCHECKED_CAST")
                val enum = type as Class<Enum<*>>
                // Enum names are matched after uppercasing and turning '-' and '/' into '_', so
                // "top-left" selects TOP_LEFT. No match throws.
                val name = value.toString()
                    .uppercase()
                    .replace("-", "_")
                    .replace("/", "_")

                enum.enumConstants.firstOrNull { it.name == name }
                    ?: throw IllegalArgumentException("No enum constant ${type.canonicalName}.$name")
            } else if (type.isAssignableFrom(value.javaClass)) {
                value
            } else if (type.simpleName.lowercase() in PRIMITIVE_NAMES) {
                convertNumberTo(value, type)
            } else {
                // Other types defer to their own cached reader. A parseRaw class reads the raw
                // value whole, and anything else must arrive as a map of its properties. A non-map
                // value is logged and becomes null.
                val reader = FileMapper.getReader(type)
                when {
                    reader.hasParser -> reader.readRaw(value)
                    value !is Map<*, *> -> {
                        Log.e(
                            "ImglyConfigLoader",
                            "$currentParseValueForErrors = $value not convertible to $type, mapper not match."
                        )
                        null
                    }
                    else -> @Suppress("UNCHECKED_CAST") reader.readObjectMap(value as Map<String, Any?>)
                }
            }

        /**
         * Turns an instance into plain output. Strings and WriteAsString classes become
         * toString(), and a writeRaw class writes that method's result. Arrays and lists become
         * lists, each element written by its runtime class's reader. Number and boolean types pass
         * through convertNumberTo, and other objects become a map of their converted getters.
         */
        fun writeObject(obj: Any?): Any? = if (obj == null) {
            null
        } else if (String::class.java.isAssignableFrom(targetClass) ||
            targetClass.getAnnotation(WriteAsString::class.java) != null
        ) {
            obj.toString()
        } else if (hasWriter) {
            @Suppress("UNCHECKED_CAST")
            writeRaw(obj as T)
        } else {
            if (targetClass.isArray) {
                (0 until java.lang.reflect.Array.getLength(obj)).map { java.lang.reflect.Array.get(obj, it) }.map {
                    it?.let { getReader(it.javaClass).writeObject(it) }
                }
            } else if (List::class.java.isAssignableFrom(targetClass)) {
                (obj as List<*>).map {
                    it?.let { getReader(it.javaClass).writeObject(it) }
                }
            } else if (targetClass.simpleName.lowercase() in PRIMITIVE_NAMES) {
                convertNumberTo(obj, targetClass)
            } else if (!targetClass.isPrimitive) { // normal Objects
                valueGetMap
                    .mapNotNull { (key, value) ->
                        @Suppress("UNCHECKED_CAST")
                        when {
                            // A property is left out when a default was recorded and the raw value
                            // still equals it, so reading the map back falls back to the
                            // constructor's value.
                            valueDefaultMap.containsKey(key)
                                    && valueDefaultMap[key] == valueRawGetMap[key]?.invoke(obj as T) -> null
                            else -> @Suppress("UNCHECKED_CAST")
                            key to value(obj as T)
                        }
                    }
                    .toMap()
            } else obj
        }

        /**
         * Builds a T from a property map. A static fromValue(Map) on the target class takes over
         * entirely. Otherwise a no-argument instance is filled entry by entry through setValue, in
         * the map's iteration order.
         */
        @Suppress("UNCHECKED_CAST")
        fun readObjectMap(hashMap: Map<String, Any?>): T = try {
            // getDeclaredMethod sees only methods declared on targetClass itself, so an inherited
            // fromValue is not used. An exception thrown inside fromValue is not caught here.
            targetClass.getDeclaredMethod("fromValue", Map::class.java).invoke(null, hashMap) as T
        } catch (e: NoSuchMethodException) { // If a resource don't have a "fromValue" function, we want use the target class normaly.
            try {
                @Suppress("UNSAFE")
                val emptyObject = targetClass.newInstance()
                hashMap.forEach { (k, v) ->
                    setValue(emptyObject, k, v)
                }
                emptyObject
            } catch (e: Exception) {
                e.printStackTrace()
                // Any failure while building or filling the instance is printed, then rethrown as
                // a RuntimeException without message or cause.
                throw RuntimeException()
            }
        }

        /**
         * Requires a writeRaw getter, as flagged by hasWriter. Its result is written again through
         * the reader of its own runtime class, so writeRaw may return a string, number, list or
         * another object.
         */
        fun writeRaw(obj: T): Any? {
            return obj?.let {
                valueRawGetMap["writeRaw"]!!(obj).let {
                    it?.let {
                        FileMapper.getReader(it.javaClass).writeObject(it)
                    }
                }
            }
        }

        /**
         * Requires parseRaw, as flagged by hasParser. Null input yields null. Otherwise a fresh
         * instance receives the value through the parseRaw setter built in init, and any failure
         * is logged and yields null.
         */
        fun readRaw(value: Any?): Any? = value?.let {
            try {
                @Suppress("UNSAFE")
                targetClass.newInstance().let { obj ->
                    valueSetMap["parseRaw"]!!(obj, value)
                    obj
                }
            } catch (e: Exception) {
                Log.i("Tag", "${e.message} ${e.stackTrace}")
                null
            }
        }

        /**
         * Keys without a setter, including getter-only properties, are logged with the current
         * stack and otherwise ignored, so the rest of the map is still applied.
         */
        fun setValue(obj: T, id: String, value: Any?) {
            valueSetMap[id]?.invoke(obj, value)
                ?: Log.e(
                    "ImglyConfigLoader",
                    "Configuration contains unsupported value $id in $obj: \n${Trace.stackAll()}"
                )
        }

        companion object {
            /**
             * Method names that readParsableTypes accepts as value factories.
             */
            private val PARSE_METHODS = arrayOf("parse", "forValue", "parseRaw")
            /**
             * Lowercased simple names of primitive types and their boxes. "integer" catches
             * Integer, whose lowercased name differs from "int".
             */
            private val PRIMITIVE_NAMES = arrayListOf(
                "boolean", "byte", "short", "long", "char",
                "int", "integer", "double", "float"
            )
        }
    }
}
