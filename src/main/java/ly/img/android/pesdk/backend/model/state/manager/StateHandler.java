package ly.img.android.pesdk.backend.model.state.manager;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Parcel;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import ly.img.android.IMGLYProduct;

/**
 * The settings holder of a running editor: it takes over the models of the {@link SettingsList} it
 * is made from, binds them to itself, creates the missing ones on demand and dispatches their
 * events to the registered listeners through its event dispatcher.
 */
public class StateHandler extends SettingsList {

    /**
     * Identifies this handler, e.g. for a render service that is handed only this id.
     */
    private final String id = UUID.randomUUID().toString();

    private final EventHandlerInterface eventDispatcher;

    public StateHandler(@NonNull Context context, @NonNull SettingsList settingsList) {
        this(context, settingsList.getProduct(), settingsList);
    }

    public StateHandler(@NonNull Context context, @NonNull IMGLYProduct product, @NonNull SettingsList settingsList) {
        super(product, new ConcurrentHashMap<Class<? extends StateObservable<?>>, StateObservable<?>>());
        try {
            eventDispatcher = EVENT_PROCESSOR_CLASS.getConstructor(StateHandler.class).newInstance(this);
        } catch (Exception e) {
            throw new RuntimeException("Can't create the event dispatcher " + EVENT_PROCESSOR_CLASS, e);
        }

        // The models of the list are bound to this handler first and save their initial state after
        // all of them are bound, as in the parcel constructor of SettingsList.
        ArrayList<StateObservable<?>> models = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<Class<? extends StateObservable<?>>, StateObservable<?>> entry : settingsList.getAsMap().entrySet()) {
                this.settingsList.put(entry.getKey(), entry.getValue());
                models.add(entry.getValue());
            }
            for (StateObservable<?> model : models) {
                model.onBind(this);
            }
            for (StateObservable<?> model : models) {
                if (model instanceof Settings) {
                    ((Settings<?>) model).saveInitState();
                }
            }
        }
        eventDispatcher.init(this);
    }

    /**
     * @return the {@link StateHandler} of the nearest {@link StateHandlerContext} in the chain of
     * context wrappers.
     * @throws StateHandlerNotFoundException if there is none.
     */
    @NonNull
    public static StateHandler findInViewContext(Context context) throws StateHandlerNotFoundException {
        Context current = context;
        while (current != null) {
            if (current instanceof StateHandlerContext) {
                return ((StateHandlerContext) current).getStateHandler();
            }
            current = current instanceof ContextWrapper ? ((ContextWrapper) current).getBaseContext() : null;
        }
        throw new StateHandlerNotFoundException();
    }

    /**
     * The settings whose model is a product variant, with the variant of each product, e.g. the
     * save settings: PhotoEditorSaveSettings in PESDK, VideoEditorSaveSettings in VESDK.
     */
    private static final String SAVE_SETTINGS = "ly.img.android.pesdk.backend.model.state.SaveSettings";
    private static final String PHOTO_EDITOR_SAVE_SETTINGS = "ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings";
    private static final String VIDEO_EDITOR_SAVE_SETTINGS = "ly.img.android.pesdk.backend.model.state.VideoEditorSaveSettings";

    /**
     * @return the class whose instance stands for the requested class in the given product, e.g.
     * PhotoEditorSaveSettings for SaveSettings in PESDK.
     */
    @SuppressWarnings("unchecked")
    public static <StateClass> Class<StateClass> translateClass(IMGLYProduct product, Class<StateClass> stateClass) {
        if (SAVE_SETTINGS.equals(stateClass.getName())) {
            try {
                String variant = product == IMGLYProduct.VESDK ? VIDEO_EDITOR_SAVE_SETTINGS : PHOTO_EDITOR_SAVE_SETTINGS;
                return (Class<StateClass>) Class.forName(variant, true, stateClass.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new RuntimeException("No save settings for " + product, e);
            }
        }
        return stateClass;
    }

    /**
     * @return the class the model of the requested class is stored under; the product variants of a
     * model share the key of their base, e.g. SaveSettings.
     */
    @SuppressWarnings("unchecked")
    public static <StateClass> Class<StateClass> translateToClassKey(Class<StateClass> stateClass) {
        for (Class<?> superClass = stateClass; superClass != null; superClass = superClass.getSuperclass()) {
            if (SAVE_SETTINGS.equals(superClass.getName())) {
                return (Class<StateClass>) superClass;
            }
        }
        return stateClass;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the model of the given class, created and bound to this handler on first request.
     */
    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public synchronized <StateClass extends StateObservable<?>> StateClass getStateModel(Class<StateClass> needClass) {
        Class<StateClass> keyClass = translateToClassKey(needClass);
        StateObservable<?> result = settingsList.get(keyClass);
        if (result == null) {
            Class<StateClass> fetchClass = translateClass(getProduct(), needClass);
            try {
                result = fetchClass.getConstructor().newInstance();
            } catch (Exception e) {
                throw new RuntimeException("Error while instance state class " + fetchClass, e);
            }
            // Stored before binding, so models that request each other in onCreate find this one.
            settingsList.put(keyClass, result);
            result.onBind(this);
            if (result instanceof Settings) {
                ((Settings<?>) result).saveInitState();
            }
        }
        return (StateClass) result;
    }

    /**
     * Use {@link #getStateModel(Class)} instead, if possible.
     */
    @SuppressWarnings("unchecked")
    public StateObservable<?> getStateModel(String stateClass) {
        try {
            return getStateModel((Class<? extends StateObservable<?>>) Class.forName(stateClass));
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * @return true if the settings model of the class exists and has values other than its defaults.
     */
    public boolean hasModelNonDefaultValues(Class<? extends Settings<?>> stateClass) {
        StateObservable<?> model = settingsList.get(translateToClassKey(stateClass));
        return model instanceof Settings && ((Settings<?>) model).hasNonDefaults();
    }

    @SuppressWarnings("unchecked")
    public boolean hasModelNonDefaultValues(String stateClass) {
        try {
            return hasModelNonDefaultValues((Class<? extends Settings<?>>) Class.forName(stateClass));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * @return true if any settings model differs from the state it had when it was bound.
     */
    public boolean hasChanges() {
        for (StateObservable<?> model : settingsList.values()) {
            if (model instanceof Settings && ((Settings<?>) model).hasChanges()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Registers an object for the events its event accessor names.
     */
    public void registerSettingsEventListener(Object listener) {
        eventDispatcher.register(listener);
    }

    public void unregisterSettingsEventListener(Object listener) {
        eventDispatcher.unregister(listener);
    }

    /**
     * Dispatches the event to its listeners; it is also recorded, so listeners registered later get
     * it replayed.
     */
    public void dispatchEvent(String event, boolean important) {
        eventDispatcher.triggerEventCall(event, false);
    }

    /**
     * @return a new {@link SettingsList} with a copy of the current settings, e.g. for the result of
     * the editor.
     */
    public SettingsList createSettingsListDump() {
        Parcel parcel = Parcel.obtain();
        try {
            writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return SettingsList.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Thrown if a context has no state handler.
     */
    public static class StateHandlerNotFoundException extends RuntimeException {
        public StateHandlerNotFoundException() {
            super("The context is not a StateHandlerContext and wraps none");
        }
    }
}
