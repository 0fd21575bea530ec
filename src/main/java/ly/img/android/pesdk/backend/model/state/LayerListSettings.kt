package ly.img.android.pesdk.backend.model.state

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import java.util.concurrent.locks.ReentrantReadWriteLock
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.backend.model.state.manager.LayerList
import ly.img.android.pesdk.backend.model.state.manager.StateObservable

/**
 * The layers drawn over the image, bottom first, and the layer that is selected for editing.
 */
open class LayerListSettings @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    object Event {
        private const val CLASS = "LayerListSettings"
        /** Fired when a layer is added. */
        const val ADD_LAYER = "$CLASS.ADD_LAYER"
        /** Fired when a layer is removed. */
        const val REMOVE_LAYER = "$CLASS.REMOVE_LAYER"
        /** Fired when a layer is moved to the top. */
        const val BRING_TO_FRONT = "$CLASS.BRING_TO_FRONT"
        /** Fired when the list or its order changes. */
        const val LAYER_LIST = "$CLASS.LAYER_LIST"
        /** Fired when another layer is selected. */
        const val SELECTED_LAYER = "$CLASS.SELECTED_LAYER"
        /** Fired when the selected layer is selected again. */
        const val RESELECTED_LAYER = "$CLASS.RESELECTED_LAYER"
        /** Fired when the layer in edit mode changes. */
        const val ACTIVE_LAYER = "$CLASS.ACTIVE_LAYER"
        /** Fired when the background color changes. */
        const val BACKGROUND_COLOR = "$CLASS.BACKGROUND_COLOR"
        /** Fired when the layers need a new rendering. */
        const val PREVIEW_DIRTY = "$CLASS.PREVIEW_DIRTY"
        const val STATE_REVERTED = "$CLASS.STATE_REVERTED"
    }

    private val layerLock = ReentrantReadWriteLock(true)

    /**
     * The list exists from the first bind on, as the watermark it appends depends on the product.
     * Each layer reverts its own values with the list, which is refilled under the write lock.
     */
    private var layerListValue: LayerList? by ValueImp(
        null, null, RevertStrategy.SETTINGS_LIST_REVERT, true, arrayOf(Event.LAYER_LIST),
        beforeRevert = { layerLock.writeLock().lock() }, afterRevert = { layerLock.writeLock().unlock() }
    )

    private var selectedValue: AbsLayerSettings? = null

    /**
     * The layers read from a parcel, bottom first: a layer, or the class of a singleton layer that
     * the holder keeps. They join the list on the first bind.
     */
    private var parcelledLayers: List<Any?>? = parcel?.let { source ->
        List(source.readInt()) {
            if (source.readInt() == 1) source.readSerializable() else source.readParcelable<AbsLayerSettings>(AbsLayerSettings::class.java.classLoader)
        }
    }

    /** The layers, bottom first; read them under [acquireLayerReadLock]. */
    val layerSettingsList: LayerList
        get() = layerListValue ?: LayerList(this).also { layerListValue = it }

    /** The color drawn under the image. */
    var backgroundColor: Int by ValueImp(Color.TRANSPARENT, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(Event.BACKGROUND_COLOR))

    /**
     * The selected layer, which is in its edit mode, or null. Selecting the selected layer again
     * fires [Event.RESELECTED_LAYER].
     */
    var selected: AbsLayerSettings?
        get() = selectedValue
        set(value) {
            val previous = selectedValue
            if (previous === value) {
                if (value != null) dispatchEvent(Event.RESELECTED_LAYER)
                return
            }
            selectedValue = value
            previous?.internalSetInEditMode(false, false)
            value?.internalSetInEditMode(true, false)
            dispatchEvent(Event.SELECTED_LAYER)
            dispatchEvent(Event.ACTIVE_LAYER)
        }

    /** @return the layer in edit mode, or null. */
    fun getActive(): AbsLayerSettings? = selectedValue

    /** Deselects the layer if it is the selected one. */
    fun deselect(layer: AbsLayerSettings) {
        if (selectedValue === layer) {
            selected = null
        }
    }

    /**
     * Adds a layer on top; a singleton layer that is in the list already is not added again.
     */
    fun addLayer(layer: AbsLayerSettings) {
        layerLock.writeLock().lock()
        try {
            val list = layerSettingsList
            if (layer.isSingleton && list.contains(layer)) return
            if (!isBoundHere(layer)) layer.crossBind(settingsHolder)
            list.add(layer)
        } finally {
            layerLock.writeLock().unlock()
        }
        layer.onAttached()
        dispatchEvent(Event.ADD_LAYER)
        dispatchEvent(Event.LAYER_LIST)
        callPreviewDirty()
    }

    /**
     * Removes a layer; a selected layer is deselected then, so that the tool it leaves keeps the
     * list without it.
     */
    fun removeLayer(layer: AbsLayerSettings) {
        val removed: Boolean
        layerLock.writeLock().lock()
        try {
            removed = layerSettingsList.remove(layer)
        } finally {
            layerLock.writeLock().unlock()
        }
        if (removed) {
            layer.onDetached()
            dispatchEvent(Event.REMOVE_LAYER)
            dispatchEvent(Event.LAYER_LIST)
            callPreviewDirty()
        }
        deselect(layer)
    }

    /** Moves a layer to the top of the list. */
    fun bringLayerToFront(layer: AbsLayerSettings) {
        layerLock.writeLock().lock()
        try {
            val list = layerSettingsList
            if (!list.remove(layer)) return
            list.add(layer)
        } finally {
            layerLock.writeLock().unlock()
        }
        dispatchEvent(Event.BRING_TO_FRONT)
        dispatchEvent(Event.LAYER_LIST)
        callPreviewDirty()
    }

    /** Locks the list for reading; pair each call with [releaseLayerReadLock]. */
    fun acquireLayerReadLock() = layerLock.readLock().lock()

    fun releaseLayerReadLock() = layerLock.readLock().unlock()

    /** Asks for a new rendering of the layers. */
    fun callPreviewDirty() = dispatchEvent(Event.PREVIEW_DIRTY)

    /**
     * Passes the new image rect on to the layers that exist.
     */
    fun setImageRect(showState: EditorShowState) {
        acquireLayerReadLock()
        try {
            for (layer in layerSettingsList) {
                layer.layerIfExist?.setImageRect(showState.imageRect)
            }
        } finally {
            releaseLayerReadLock()
        }
    }

    /** @return true if the layer is bound to the holder of this list, e.g. a singleton layer taken from it. */
    private fun isBoundHere(layer: AbsLayerSettings): Boolean = try {
        layer.getStateModel(LayerListSettings::class.java) === this
    } catch (e: StateObservable.StateUnboundedException) {
        false
    }

    override fun onCreate() {
        super.onCreate()
        val list = layerSettingsList
        // The layers of the settings list that the editor starts with move to the editor's holder;
        // a singleton layer is a model of the holder, which binds it itself.
        for (index in 0..list.topLayerIndex()) list[index].let { if (!it.isSingleton) it.crossBind(settingsHolder) }
        parcelledLayers?.forEach {
            @Suppress("UNCHECKED_CAST")
            addLayer(if (it is Class<*>) getStateModel(it as Class<AbsLayerSettings>) else it as AbsLayerSettings)
        }
        parcelledLayers = null
    }

    /** Writes the layers after the values; a singleton layer by its class, and none that is excluded from parcels. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        val list = layerListValue
        val layers = if (list == null) emptyList() else (0..list.topLayerIndex()).map { list[it] }.filter { !it.excludeInParcel() }
        dest.writeInt(layers.size)
        for (layer in layers) {
            dest.writeInt(if (layer.isSingleton) 1 else 0)
            if (layer.isSingleton) dest.writeSerializable(layer.javaClass) else dest.writeParcelable(layer, flags)
        }
    }

    override fun hasNonDefaults(): Boolean {
        acquireLayerReadLock()
        try {
            return layerSettingsList.any { it.hasNonDefaults() }
        } finally {
            releaseLayerReadLock()
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LayerListSettings> = object : Parcelable.Creator<LayerListSettings> {
            override fun createFromParcel(source: Parcel) = LayerListSettings(source)
            override fun newArray(size: Int) = arrayOfNulls<LayerListSettings>(size)
        }
    }
}
