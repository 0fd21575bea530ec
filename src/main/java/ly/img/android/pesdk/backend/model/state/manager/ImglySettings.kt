/*
 * Holds a settings model's properties as delegated ValueImp objects, each of which adds itself to
 * `values` when it is built, so the order in which properties are declared becomes each value's
 * index. That index order links the parcel layout (writeToParcel and the parcel constructor), the
 * dump arrays used for reverting, and changeMarkerList. Until onCreate calls init on each value,
 * values are UNINITIALIZED: writes are stored without events and nothing counts as dirty. After
 * that, the license check leaves each value either UNLOCKED or LOCKED.
 */
package ly.img.android.pesdk.backend.model.state.manager

import android.os.Parcel
import android.os.Parcelable
import android.util.Log

import kotlin.reflect.KProperty

import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.kotlin_extension.KParcelable
import ly.img.android.pesdk.kotlin_extension.getInstantiableClass
import ly.img.android.pesdk.kotlin_extension.readSomething
import ly.img.android.pesdk.kotlin_extension.writeSomething

/**
 * The base class of the state model classes.
 */
abstract class ImglySettings : Settings<Enum<*>>, Cloneable {

    /**
     * Return `true` if the Settings are allowed in the current license, which is the default.
     */
    protected open fun isAllowedWithLicensed(): Boolean {
        return true
    }

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }

    override fun hasNonDefaults(): Boolean {
        // Only values that onCreate has unlocked can be dirty, so this stays false before onCreate
        // and for locked values.
        return values.any { it.isDirty }
    }

    private enum class LockState { UNLOCKED, LOCKED, UNINITIALIZED }

    /**
     * Combines a property delegate with the hooks used for dumping, reverting and parcel
     * restoring.
     */
    interface Value<T> {
        val value: T
        val persistentClass: Class<*>?
        val isHasChangesMarker: Boolean
        val isDirty: Boolean
        operator fun getValue(thisRef: Settings<*>, property: KProperty<*>): T
        operator fun setValue(thisRef: Settings<*>, property: KProperty<*>, value: T)
        fun createDump(): Any?
        fun restoreDump(value: Any?): Boolean
        fun readFrom(parcelCache: ParcelValue)
        fun init()
    }

    /**
     * Inner class so each instance can register itself in the outer `values` and read the outer
     * `parcelCache`.
     */
    inner class ValueImp<T>(
            override var value: T,
            persistentClass: Class<*>?,
            val revertStrategy: RevertStrategy = RevertStrategy.PRIMITIVE,
            override val isHasChangesMarker: Boolean = true,
            val callOnChange: Array<String> = arrayOf(),
            val feature: Feature? = null,
            val beforeDump: (() -> Unit)? = null,
            val afterDump: (() -> Unit)? = null,
            val beforeRevert: (() -> Unit)? = null,
            val afterRevert: (() -> Unit)? = null
    ) : Value<T> {
        /**
         * A value given without its class is parcelled with the class of its current value.
         */
        constructor(value: T) : this(value, null, doSerialize = true)

        /**
         * With doSerialize false the class is dropped, so the value is never parcelled. With
         * doSerialize true and no class, the runtime class of the current value is used instead.
         * This flag is set in the body, which runs after the init block, so a parcel read during
         * init relies on the cached class.
         */
        constructor(
                value: T,
                persistentClass: Class<*>?,
                revertStrategy: RevertStrategy = RevertStrategy.PRIMITIVE,
                isHasChangesMarker: Boolean = true,
                vararg dirtyEvents: String,
                doSerialize: Boolean = true
        ) : this(value, if (doSerialize) persistentClass else null, revertStrategy, isHasChangesMarker, arrayOf(*dirtyEvents)) {
            serializeByValueClass = doSerialize && persistentClass == null
        }

        private val declaredClass = persistentClass
        private var serializeByValueClass = false
        /**
         * A declared class wins over the runtime class; a null result means ParcelValue stores no
         * value for this entry.
         */
        override val persistentClass: Class<*>?
            get() = declaredClass ?: if (serializeByValueClass) (value as Any?)?.javaClass else null

        /**
         * The starting value is the baseline for isDirty, and it is what a locked value reads
         * back.
         */
        var defaultValue: T = value
        private var state = LockState.UNINITIALIZED

        /**
         * The cache index equals values.size because that is the index this value is about to
         * take; the entry is nulled so it is read only once.
         */
        init {
            // A value created while restoring from a parcel takes its cached parcel value by index.
            parcelCache.getOrNull(values.size)?.let {
                readFrom(it)
                parcelCache[values.size] = null
            }
            values.add(this)
            hasRevertibleValues = hasRevertibleValues || revertStrategy != RevertStrategy.NONE
        }

        /**
         * Example: with default 1 and value 2 while unlocked, this is true if isHasChangesMarker
         * is true and false if it is false.
         */
        override val isDirty: Boolean
            get() = when (state) {
                LockState.UNINITIALIZED, LockState.LOCKED -> false
                LockState.UNLOCKED -> isHasChangesMarker && defaultValue != value
            }

        /**
         * A locked value reads as its default even though init has set the stored value to null.
         */
        override operator fun getValue(thisRef: Settings<*>, property: KProperty<*>): T = when (state) {
            LockState.UNLOCKED, LockState.UNINITIALIZED -> value
            else -> defaultValue
        }

        /**
         * The after hook runs in finally, so it still runs if creating the dump throws.
         */
        override fun createDump(): Any? {
            beforeDump?.invoke()
            try {
                return SaveState.createDumpByStrategy(value, revertStrategy)
            } finally {
                afterDump?.invoke()
            }
        }

        /**
         * Always returns true, so restoreValueDump reports handled whenever at least one value
         * exists. None of the branches dispatch change events.
         */
        @Suppress("UNCHECKED_CAST")
        override fun restoreDump(value: Any?): Boolean {
            beforeRevert?.invoke()
            try {
                val unwrapedDump = SaveState.unwrapDumpByStrategy(value, revertStrategy)

                // Rebuilds the live list in place from the raw dump, not the unwrapped one. Each
                // history item is reverted first and then contributes its layer settings; entries
                // of any other type are dropped.
                if (revertStrategy == RevertStrategy.SETTINGS_LIST_REVERT) {
                    (this.value as MutableList<Settings<*>>).apply {
                        clear()
                        (value as List<*>).forEach {
                            if (it is SaveState.SettingsListHistoryItem) {
                                it.revertState()
                                add(it.layerSettings)
                            }
                        }
                    }

                } else if (revertStrategy == RevertStrategy.REVERTIBLE_INTERFACE) {
                    (this.value as? Revertible)?.revertState(unwrapedDump)
                } else if (revertStrategy != RevertStrategy.NONE) {
                    // Only strategies other than the list, Revertible and NONE cases reach here;
                    // NONE leaves the value untouched.
                    this.value = unwrapedDump as T
                }
            } finally {
                afterRevert?.invoke()
            }
            return true
        }

        override operator fun setValue(thisRef: Settings<*>, property: KProperty<*>, value: T) {
            // UNLOCKED stores the value and dispatches every callOnChange event in array order.
            // UNINITIALIZED stores silently. LOCKED ignores the write and only logs it.
            when (state) {
                LockState.UNLOCKED -> {
                    this.value = value
                    callOnChange.forEach { dispatchEvent(it) }
                }
                LockState.UNINITIALIZED -> {
                    this.value = value
                }
                LockState.LOCKED -> {
                    Log.i("IMGLY", "INFO: Your current licence, doesn't allow to edit ${thisRef.javaClass.simpleName}. " +
                            "Your changes are ignored")
                }
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun init() {
            // When the feature is denied, the stored value becomes null even for non-null T, and
            // reads fall back to defaultValue.
            if (isAllowedWithLicensed(feature)) {
                state = LockState.UNLOCKED
            } else {
                value = null as T
                state = LockState.LOCKED
            }
        }

        /**
         * The value's own class takes precedence over the cached class; if both are null, the
         * current value is kept.
         */
        @Suppress("UNCHECKED_CAST")
        override fun readFrom(parcelCache: ParcelValue) {
            (persistentClass ?: parcelCache.persistentClass)?.let { persistentClass ->
                if (Collection::class.java.isAssignableFrom(persistentClass)) {
                    // Collections are rebuilt as a fresh instance of an instantiable class and
                    // then filled, so a cached value that is not a collection leaves the
                    // collection empty.
                    value = getInstantiableClass(persistentClass).newInstance() as T
                    val value = value as MutableCollection<Any>

                    (parcelCache.value as? Collection<*>)?.let {
                        value.addAll(it as Collection<Any>)
                    }
                } else {
                    value = parcelCache.value as T
                }
            }
        }
    }

    /**
     * Pairs a value with the class used to write and read it; writeSomething and readSomething
     * both receive that class.
     */
    class ParcelValue : KParcelable {
        val persistentClass: Class<*>?
        val value: Any?

        constructor(value: Value<*>) {
            this.persistentClass = value.persistentClass
            // Without a class, only the null class goes into the parcel.
            this.value = if (persistentClass != null) value.value else null
        }

        constructor(parcel: Parcel) {
            // A null class comes back as null, and readSomething then receives null as its class.
            persistentClass = parcel.readSerializable() as? Class<*>
            value = readSomething(parcel, persistentClass)
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeSerializable(persistentClass)
            writeSomething(dest, value, persistentClass)
        }

        companion object {
            /**
             * Android's Parcelable framework looks up this static CREATOR field to rebuild
             * instances.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<ParcelValue> = object : Parcelable.Creator<ParcelValue> {
                override fun newArray(size: Int): Array<ParcelValue?> = arrayOfNulls(size)
                override fun createFromParcel(parcel: Parcel): ParcelValue = ParcelValue(parcel)
            }
        }
    }

    /**
     * The registration order here is the index used by every parcel and dump array.
     */
    private val values = ArrayList<Value<*>>()
    /**
     * Filled by the parcel constructor and read by index; entries are set to null once consumed.
     */
    private val parcelCache: MutableList<ParcelValue?> = ArrayList()
    /**
     * Becomes true as soon as any registered value has a revert strategy other than NONE.
     */
    var hasRevertibleValues = false
        private set

    /**
     * Built on first access, so it only covers values registered by then; index i matches
     * values[i].
     */
    protected val changeMarkerList: Array<Boolean> by lazy { Array(values.size) { values[it].isHasChangesMarker } }

    /**
     * The dump array is aligned with `values` by index.
     */
    protected fun createValueDump() = Array<Any?>(values.size) {
        values[it].createDump()
    }

    /**
     * The dump needs at least values.size entries. Placing the call before `||` makes every value
     * restore, because a true result does not short-circuit the later calls.
     */
    protected fun restoreValueDump(dump: Array<Any?>): Boolean {
        var handledDump = false

        values.forEachIndexed { index, value ->
            handledDump = value.restoreDump(dump[index]) || handledDump
        }

        return handledDump
    }

    /**
     * persistent true parcels the value with the reified class of T; false passes a null class, so
     * the value is not parcelled.
     */
    protected inline fun <reified T> value(value: T,
                            persistent: Boolean = true,
                            revertStrategy: RevertStrategy = RevertStrategy.PRIMITIVE,
                            isHasChangesMarker: Boolean = true,
                            callOnChange: Array<String>,
                            feature: Feature? = null,
                            noinline beforeDump: (() -> Unit)? = null,
                            noinline afterDump: (() -> Unit)? = null,
                            noinline beforeRevert: (() -> Unit)? = null,
                            noinline afterRevert: (() -> Unit)? = null): Value<T> =
            ValueImp(value, if (persistent) T::class.java else null, revertStrategy, isHasChangesMarker, callOnChange,
                    feature, beforeDump, afterDump, beforeRevert, afterRevert)

    /**
     * A null callOnChange means a write dispatches no event.
     */
    protected inline fun <reified T> value(value: T,
                            persistent: Boolean = true,
                            revertStrategy: RevertStrategy = RevertStrategy.PRIMITIVE,
                            isHasChangesMarker: Boolean = true,
                            callOnChange: String? = null,
                            feature: Feature? = null,
                            noinline beforeDump: (() -> Unit)? = null,
                            noinline afterDump: (() -> Unit)? = null,
                            noinline beforeRevert: (() -> Unit)? = null,
                            noinline afterRevert: (() -> Unit)? = null): Value<T> =
            ValueImp(value, if (persistent) T::class.java else null, revertStrategy, isHasChangesMarker,
                    if (callOnChange == null) arrayOf() else arrayOf(callOnChange), feature,
                    beforeDump, afterDump, beforeRevert, afterRevert)

    /**
     * A value parcelled with the class of its declared type, which is not reverted.
     */
    @Suppress("FunctionName")
    protected inline fun <reified T> ValueImplicit(value: T, revertStrategy: RevertStrategy = RevertStrategy.NONE): Value<T> =
            ValueImp(value, T::class.java, revertStrategy)

    /**
     * Per-feature hook that falls back to the parameterless license check unless a subclass
     * overrides it.
     */
    protected open fun isAllowedWithLicensed(feature: Feature?): Boolean {
        return isAllowedWithLicensed()
    }

    constructor() : super()

    /**
     * The superclass reads its part of the parcel first, then this reads a count and that many
     * ParcelValues, mirroring writeToParcel.
     */
    protected constructor(parcel: Parcel?) : super(parcel) {
        if (parcel != null) {
            // Uses ParcelValue's class loader so readParcelable can find the CREATOR.
            val classLoader = ParcelValue::class.java.classLoader
            repeat(parcel.readInt()) {
                parcelCache.add(parcel.readParcelable(classLoader))
            }
            /**
             * Values are restored by their index, so a changed order of the values
             * restores the cached data into other values.
             */
            values.forEachIndexed { index, value ->
                value.readFrom(parcelCache[index]!!)
                // Values already registered read their entry here. Values created later, by
                // subclass initializers, take theirs in ValueImp's init block.
                parcelCache[index] = null
            }
        }
    }

    /**
     * The superclass data comes first, then the count, then one ParcelValue per value in index
     * order, which the parcel constructor expects.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeInt(values.size)
        values.forEach { dest.writeParcelable(ParcelValue(it), 0) }
    }

    /**
     * You can override this method to initiate your [SettingsModel].
     * You should always call super at the beginning of the method.
     */
    override fun onCreate() {
        // Runs after the superclass setup; init decides between UNLOCKED and LOCKED for each
        // value.
        super.onCreate()
        // Lock or unlock every value according to the license
        values.forEach { it.init() }
    }
}
