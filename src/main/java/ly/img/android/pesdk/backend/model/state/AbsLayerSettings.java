package ly.img.android.pesdk.backend.model.state;

import android.graphics.Rect;
import android.os.Parcel;
import android.util.Log;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.pesdk.backend.layer.base.LayerI;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.backend.model.state.manager.SettingsHolderInterface;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.model.state.manager.StateObservable;
import ly.img.android.pesdk.utils.TransformedMotionEvent;

/**
 * Abstract State that will be stored in the SettingsList and can have a LayerInterface.
 */
public abstract class AbsLayerSettings extends ImglySettings {

    protected static final LayerI DUMMY_LAYER = new LayerI() {
        @Override
        public void onSizeChanged(int w, int h) {
        }

        @Override
        public void setImageRect(Rect cropRect) {
        }

        @Override
        public void onMotionEvent(TransformedMotionEvent motionEvent) {
        }

        @Override
        public boolean doRespondOnClick(TransformedMotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onAttached() {
            return false;
        }

        @Override
        public boolean onDetached() {
            return false;
        }

        @Override
        public void onActivated() {
        }

        @Override
        public void onDeactivated() {
        }

        @Override
        public boolean isRelativeToCrop() {
            return false;
        }
    };
    /**
     * Resolved lazily on first access through getLayerListSettings() and cached afterwards.
     */
    private LayerListSettings layerListSettings = null;
    protected LayerI layerI = null;
    /**
     * A fair lock, so threads racing to create the layer acquire it in arrival order.
     */
    protected Lock layerCreationLock = new ReentrantLock(true);
    public boolean isInEditMode = false;

    public AbsLayerSettings() {
    }

    protected AbsLayerSettings(Parcel in) {
        super(in);
    }

    @SuppressWarnings("unusedParams")
    public AbsLayerSettings(Class<? extends Enum> hintEnum) {
    }

    /**
     * @return the LayerListSettings this layer belongs to.
     */
    public LayerListSettings getLayerListSettings() {
        if (layerListSettings == null) {
            layerListSettings = this.getSettingsModel(LayerListSettings.class);
        }
        return layerListSettings;
    }

    /**
     * Invalidates the preview.
     */
    public void callPreviewDirty() {
        getLayerListSettings().callPreviewDirty();
    }

    protected void crossBind(SettingsHolderInterface stateModelHolder) {
        // The StateHandler cast picks the more specific onBind overload. A null holder is skipped.
        if (stateModelHolder instanceof StateHandler) {
            super.onBind((StateHandler) stateModelHolder);
        } else if (stateModelHolder != null) {
            super.onBind(stateModelHolder);
        }
    }

    protected void resetLayer() {
        layerI = null;
    }

    /**
     * Create and return the layer that represents this Settings.
     *
     * @return the layer of this settings.
     */
    protected abstract LayerI createLayer();

    /**
     * Inform the layer that it got added to the list of layer.
     */
    protected void onAttached() {
        // Without a state handler getLayer() would only return the dummy layer, so the
        // notification is skipped.
        if (hasStateHandler()) {
            getLayer().onAttached();
        }
    }

    /**
     * Inform the layer that it got removed from the list of layer.
     */
    protected void onDetached() {
        if (hasStateHandler()) {
            getLayer().onDetached();
        }
    }

    /**
     * Returns the existing layer instance without creating it.
     *
     * @return the layer instance or null
     */
    public LayerI getLayerIfExist() {
        return layerI;
    }

    /**
     * Returns the Layer instance. If it is not yet instanced, it will be created right away.
     * If there is no state handler bound to this settings or the creation fails, a dummy layer is returned.
     *
     * @return the Layer instance
     */
    public final LayerI getLayer() {
        // Double-checked creation. Reading the field first avoids the lock once the layer exists.
        LayerI layer = layerI;
        if (layer == null) {
            if (hasStateHandler()) {
                try {
                    // The rects are read before locking. A StateUnboundedException here falls
                    // through to the outer catch and returns the dummy layer without touching the
                    // lock.
                    EditorShowState editorShowState = this.getStateModel(EditorShowState.class);
                    Rect imageRect = editorShowState.getImageRect();
                    Rect stageRect = editorShowState.getRealStageRect();
                    layerCreationLock.lock();
                    // This is re-checked under the lock because another thread may have created
                    // the layer after the first null check.
                    if (layerI == null) {
                        try {
                            layer = createLayer();
                            layerI = layer;
                        } catch (StateObservable.StateUnboundedException ignore) {
                            // Ignore this errors
                            return DUMMY_LAYER;
                        } catch (Exception e) {
                            // Any failure during creation yields the dummy layer and leaves layerI
                            // null, so the next call tries again.
                            Log.e("AbsLayerSettings", "Layer creation failed", e);
                            return DUMMY_LAYER;
                        } finally {
                            layerCreationLock.unlock();
                        }

                        // A width of 0 or 1 means the image rect is not laid out yet, so sizing
                        // the layer would use meaningless bounds.
                        if (imageRect.width() > 1) {
                            // Update the layer if there is a useful info about the image rect and the stage rect
                            layer.onSizeChanged(stageRect.width(), stageRect.height());
                            layer.setImageRect(imageRect);
                        }
                    } else {
                        // The layer already exists, so the lock is released on this branch because
                        // the finally block above only covers the creation path.
                        layerCreationLock.unlock();
                        layer = layerI;
                    }

                } catch (StateObservable.StateUnboundedException ignore) {
                    // Ignore this errors
                    return DUMMY_LAYER;
                }
            } else {
                if (layer == null) {
                    layer = DUMMY_LAYER;
                }
            }
        }
        return layer;
    }

    protected void internalSetInEditMode(boolean wantsEditMode, boolean doSelect) {
        // Repeated calls with the same value do nothing, so activation callbacks never fire twice
        // in a row.
        if (isInEditMode != wantsEditMode) {
            isInEditMode = wantsEditMode;
            if (wantsEditMode) {
                // The canvas mode is applied before selecting and activating, so the layer starts
                // with the requested mode.
                Integer canvasMode = layerCanvasMode();
                if (canvasMode != null) {
                    getStateModel(EditorShowState.class).setCanvasMode(canvasMode);
                }
                if (doSelect) {
                    getLayerListSettings().setSelected(this);
                }
                getLayer().onActivated();
            } else {
                if (doSelect) {
                    getLayerListSettings().deselect(this);
                }
                getLayer().onDeactivated();
            }
        }
    }

    public void setInEditMode(boolean wantsEditMode) {
        internalSetInEditMode(wantsEditMode, true);
    }

    public final boolean isInEditMode() {
        // This is derived from the active layer in the list, not from the isInEditMode field, so
        // the two can disagree.
        return getLayerListSettings().getActive() == this;
    }

    /**
     * Set this Settings and its layer to front.
     */
    public void bringToFront() {
        getSettingsModel(LayerListSettings.class).bringLayerToFront(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * The Id of the toolItem that can handle this Settings.
     *
     * @return the toolItem id.
     */
    public abstract String getLayerToolId();

    /**
     * @return true if there is only one instance of this allowed
     */
    public abstract boolean isSingleton();

    /**
     * @return If the Settings should be excluded from saving the state to parcel this return true. Default is false.
     */
    public boolean excludeInParcel() {
        return false;
    }

    /**
     * @return the scale down factor of this layer, default is 1.
     */
    public float getScaleDownFactor() {
        return 1;
    }

    /**
     * By default it returns null, doing nothing. Otherwise the returned value is set as canvas mode
     * when this settings enters the edit mode.
     */
    public Integer layerCanvasMode() {
        return null;
    }

}
