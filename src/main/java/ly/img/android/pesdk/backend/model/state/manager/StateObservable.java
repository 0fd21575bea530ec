package ly.img.android.pesdk.backend.model.state.manager;

import android.os.Parcel;
import android.util.Log;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

import ly.img.android.Feature;
import ly.img.android.IMGLYProduct;
import ly.img.android.pesdk.utils.CallSet;
import ly.img.android.utils.ParcelGuard;

/**
 * Base model for state components that can be added to an {@link StateHandler} and has handy functions to manage events.
 */
@SuppressWarnings("unused")
public abstract class StateObservable<EventEnum extends Enum<?>> {

    private WeakReference<SettingsHolderInterface> settingsHolderWeakReference;
    private boolean wasBoundToStateHandler;
    protected boolean isConfigObject;
    private EventCallSet eventCallSet;
    private IMGLYProduct product;

    public StateObservable() {
        // Starts with an empty reference so getSettingsHolder() returns null until bound, never a
        // stale holder.
        settingsHolderWeakReference = new WeakReference<>(null);
        wasBoundToStateHandler = false;
        isConfigObject = false;
        eventCallSet = new EventCallSet();
        product = IMGLYProduct.UNKNOWN;
    }

    protected StateObservable(Parcel in) {
        this();

        if (in != null) {
            // Marks the start of this object's data in the parcel; writeToParcel makes the
            // matching call, so subclasses must call super in both directions.
            ParcelGuard.startReadOf(this.getClass(), in);
            product = ( IMGLYProduct ) in.readSerializable();
        }
    }

    /**
     * @deprecated define the class of the enum is not needed any more. Use a default constructor.
     * @param enumeration the Enum of the Object to support type casts.
     */
    @Deprecated
    public StateObservable(Class<? extends Enum> enumeration) {
        this();
    }

    @CallSuper
    public void writeToParcel(Parcel dest, int flags) {
        ParcelGuard.startWriteOf(this.getClass(), dest);
        dest.writeSerializable(product);
    }

    /**
     * Unbind the object from its current state handler
     */
    protected void unBind() {
        presetStateHandlerReference(null);
    }

    /**
     * Presets the SettingsHolderInterface reference
     *
     * @param stateHandler the  SettingsHolderInterface to set.
     * @see #getStateModel(Class)
     */
    protected void presetStateHandlerReference(StateHandler stateHandler) {
        SettingsHolderInterface oldRef = settingsHolderWeakReference.get();

        // Stops listening on the old handler only if it differs, so rebinding to the same handler
        // keeps the registration.
        if (oldRef instanceof StateHandler && oldRef != stateHandler) {
            ((StateHandler) oldRef).unregisterSettingsEventListener(this);
        }

        wasBoundToStateHandler = false;
        settingsHolderWeakReference = new WeakReference<>(stateHandler);
    }

    protected void onBind(StateHandler stateHandler) {
        IMGLYProduct lastProduct = product;
        product = stateHandler.getProduct();

        // UNKNOWN means not yet bound or read from a parcel; once a product is known, binding to a
        // holder with a different product is rejected.
        if (lastProduct != IMGLYProduct.UNKNOWN && product != lastProduct) {
            throw new IllegalArgumentException("Mixed Settings, found " + lastProduct + " Settings in " + product
                    + " config");
        }

        // The reference is set before onCreate so onCreate can load other models through
        // getStateModel.
        settingsHolderWeakReference = new WeakReference<>(stateHandler);
        wasBoundToStateHandler = true;
        onCreate();
        stateHandler.registerSettingsEventListener(this);
    }

    protected void onBind(SettingsHolderInterface settingsHolderInterface) {
        IMGLYProduct lastProduct = product;
        product = settingsHolderInterface.getProduct();

        if (lastProduct != IMGLYProduct.UNKNOWN && product != lastProduct) {
            throw new IllegalArgumentException("Mixed Settings, found " + lastProduct + " Settings in " + product
                    + " config");
        }

        // Bound to a plain settings holder and not a StateHandler: marked as config, and no event
        // listener is registered.
        isConfigObject = true;
        settingsHolderWeakReference = new WeakReference<>(settingsHolderInterface);
        wasBoundToStateHandler = true;
        onCreate();
    }

    /**
     * Called on bind, so you can load all other models that you need
     */
    protected void onCreate() {}

    public synchronized void addCallback(EventListenerInterface eli) {
        if (isFrozen()) {
            Log.w("Settings", getClass().getName() + " Object is frozen and can not have an callback");
            return;
        }
        eventCallSet.add(eli);
    }

    public synchronized void removeCallback(EventListenerInterface eli) {
        if (isFrozen()) {
            // Unlike addCallback, which only logs, removing a callback from a frozen object
            // throws.
            throw new RuntimeException(getClass().getName() + " is frozen and can not have an callback");
        }
        eventCallSet.remove(eli);
    }

    /**
     * Shortcut for dispatching a non-important event.
     *
     * @param eventKey the key of the event.
     */
    public void dispatchEvent(String eventKey) {
        dispatchEvent(eventKey, false);
    }

    protected void dispatchEvent(String eventKey, boolean important) {
        if (isFrozen()) {
            return;
        }
        StateHandler eventDispatcher = getSettingsHandler();

        // Without a StateHandler, both the handler dispatch and the local callbacks are skipped,
        // so config objects notify no one.
        if (eventDispatcher != null) {
            eventDispatcher.dispatchEvent(eventKey, important);
            eventCallSet.notifyPropertyChanged(eventKey);
        }
    }

    /**
     * Returns true if this object is frozen, so it must not be updated and can not have callbacks.
     *
     * @return true if this object is frozen, by default false.
     */
    public boolean isFrozen() {
        return false;
    }

    /**
     * Checks for a feature
     *
     * @param feature The feature you want to check for
     * @return Return true if this feature is available, false if not.
     */
    protected final boolean hasFeature(@NonNull Feature feature) {
        return getProduct().hasFeature(feature);
    }

    @NonNull
    public final IMGLYProduct getProduct() {
        if (product != IMGLYProduct.UNKNOWN) {
            return product;
        }

        // Falls back to the holder when the product is still unknown; this throws if the weak
        // reference is already cleared.
        return getSettingsHolder().getProduct();
    }

    @Nullable
    protected StateHandler getSettingsHandler() {
        SettingsHolderInterface settingsHolder = getSettingsHolder();
        if (settingsHolder instanceof StateHandler) {
            return ( StateHandler )settingsHolder;
        }
        return null;
    }

    protected boolean hasStateHandler() {
        return getSettingsHolder() instanceof StateHandler;
    }

    @NonNull
    protected SettingsHolderInterface getSettingsHolder() {
        return settingsHolderWeakReference.get();
    }

    public <StateClass extends StateObservable<?>> StateClass getStateModel(Class<StateClass> stateClass)
            throws StateUnboundedException {
        SettingsHolderInterface settingsHolder = settingsHolderWeakReference.get();

        // Throws only if never bound; once bound, a cleared weak reference falls through and
        // yields a new unshared instance at the end.
        if (settingsHolder == null && !wasBoundToStateHandler) {
            throw new StateUnboundedException();
        }

        if (settingsHolder instanceof StateHandler) {
            return ((StateHandler) settingsHolder).getStateModel(stateClass);
        }

        // SettingsList should return a settings object of the same product as this object!
        if(settingsHolder != null && Settings.class.isAssignableFrom(stateClass)) {
            return (StateClass) settingsHolder.getSettingsModel((Class) stateClass);
        }

        if (settingsHolder instanceof SettingsList) {
            return ((SettingsList)settingsHolder).getStateModel(stateClass);
        }


        try {
            // Last resort: a fresh detached instance that is not stored anywhere, so changes to it
            // are not shared.
            return stateClass.newInstance();
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        }
    }

    public <StateClass extends StateObservable<?>> StateClass getStateModel(KClass<StateClass> stateClass) {
        return getStateModel(JvmClassMappingKt.getJavaClass(stateClass));
    }

    /**
     * Use {@link #getStateModel(Class)}} instead, if possible.
     */
    public StateObservable<?> getStateModel(String stateClass) throws StateUnboundedException {
        SettingsHolderInterface settingsHolder = settingsHolderWeakReference.get();

        if (settingsHolder instanceof StateHandler) {
            return ((StateHandler) settingsHolder).getStateModel(stateClass);
        }

        // Unlike the Class variant, a live StateHandler is checked before the bound flag, and any
        // other holder type gets a fresh instance by name.
        if (!wasBoundToStateHandler) {
            throw new StateUnboundedException();
        }

        try {
            return (StateObservable<?>) Class.forName(stateClass).newInstance();
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Checks if the current state has non default values
     *
     * @param stateClass name of a class that implements {@link Settings} or is a subClass
     * @return true if it has non default values
     * @throws StateUnboundedException if this object was never bound
     */
    protected boolean hasModelNonDefaultValue(String stateClass) throws StateUnboundedException {
        SettingsHolderInterface settingsHolder = settingsHolderWeakReference.get();
        if (settingsHolder == null && !wasBoundToStateHandler) {
            throw new StateUnboundedException();
        }

        if (settingsHolder instanceof StateHandler) {
            return ((StateHandler) settingsHolder).hasModelNonDefaultValues(stateClass);
        }
        // Anything other than a StateHandler, including a SettingsList, reports only default
        // values.
        return false;
    }

    /**
     * Checks if the current state has non default values
     *
     * @param stateClass Class that implements {@link Settings} or is a subClass
     * @return true if it has non default values
     * @throws StateUnboundedException if this object was never bound
     */
    protected boolean hasModelNonDefaultValue(Class<? extends Settings<?>> stateClass) {
        SettingsHolderInterface settingsHolder = settingsHolderWeakReference.get();
        if (settingsHolder == null && !wasBoundToStateHandler) {
            throw new StateUnboundedException();
        }

        if (settingsHolder instanceof StateHandler) {
            return ((StateHandler) settingsHolder).hasModelNonDefaultValues(stateClass);
        }
        return false;
    }

    public int describeContents() {
        return 0;
    }

    public static class StateUnboundedException extends StateUnbindedException {
    }

    /**
     * Holds the event listeners and notifies them about state change events.
     */
    private static final class EventCallSet extends CallSet<EventListenerInterface> {
        public void notifyPropertyChanged(String eventName) {
            for (EventListenerInterface listener : this) {
                listener.onStateChangeEvent(eventName);
            }
        }
    }

    @Deprecated
    public static class StateUnbindedException extends RuntimeException {
        StateUnbindedException() {
            super("This stateClass model must be attached to a StateHandler before you can call this action");
        }
    }
}
