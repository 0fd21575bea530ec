package ly.img.android.pesdk.backend.model.state.layer

import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/*
 * The value delegates of the sprite layers ([SpriteLayerSettings] and its subclasses).
 * timing is the revert strategy, load = false keeps the value out of the parcel, and event names
 * the event fired on each change.
 */

internal fun ImglySettings.float(value: Float = 0f, timing: RevertStrategy = RevertStrategy.PRIMITIVE, load: Boolean = true, event: (() -> String)? = null): ImglySettings.Value<Float> =
    ValueImp(value, if (load) Float::class.javaObjectType else null, timing, true, events(event))

internal fun ImglySettings.double(value: Double = 0.0, timing: RevertStrategy = RevertStrategy.PRIMITIVE, load: Boolean = true, event: (() -> String)? = null): ImglySettings.Value<Double> =
    ValueImp(value, if (load) Double::class.javaObjectType else null, timing, true, events(event))

internal fun ImglySettings.int(value: Int = 0, timing: RevertStrategy = RevertStrategy.PRIMITIVE, load: Boolean = true, event: (() -> String)? = null): ImglySettings.Value<Int> =
    ValueImp(value, if (load) Int::class.javaObjectType else null, timing, true, events(event))

internal fun ImglySettings.long(value: Long = 0L, timing: RevertStrategy = RevertStrategy.PRIMITIVE, load: Boolean = true, event: (() -> String)? = null): ImglySettings.Value<Long> =
    ValueImp(value, if (load) Long::class.javaObjectType else null, timing, true, events(event))

internal fun ImglySettings.boolean(value: Boolean = false, timing: RevertStrategy = RevertStrategy.PRIMITIVE, load: Boolean = true, event: (() -> String)? = null): ImglySettings.Value<Boolean> =
    ValueImp(value, if (load) Boolean::class.javaObjectType else null, timing, true, events(event))

/**
 * A value that is parcelled with the settings; null until it is set.
 */
internal inline fun <reified T> ImglySettings.saved(value: T? = null, timing: RevertStrategy = RevertStrategy.PRIMITIVE, noinline event: (() -> String)? = null): ImglySettings.Value<T?> =
    ValueImp(value, T::class.java, timing, true, events(event))

/**
 * A value that is not parcelled with the settings, e.g. a color matrix derived from other values.
 */
internal fun <T> ImglySettings.value(value: T? = null, timing: RevertStrategy = RevertStrategy.PRIMITIVE, event: (() -> String)? = null): ImglySettings.Value<T?> =
    ValueImp(value, null, timing, true, events(event))

@PublishedApi
internal fun events(event: (() -> String)?): Array<String> = if (event == null) arrayOf() else arrayOf(event())
