/*
 * Holds the settings and state objects of one editor session in a map keyed by class, creating any
 * missing model on demand through its no-argument constructor and binding it to this list. A
 * static initializer resolves an event-handler class by name before any instance exists, and the
 * product-only constructor binds a fresh instance of it to the new list. Parceling writes the
 * product and a temp-file reference into the parcel, while the settings themselves are marshalled
 * into that file. The parcel constructor reads them back, binds every model, then records each
 * one's initial state. A reference count starting at one decides when release gives up kept URI
 * permissions and deletes the file, and one fair lock shared by all instances guards parceling and
 * that release.
 */
package ly.img.android.pesdk.backend.model.state.manager;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

import ly.img.android.Feature;
import ly.img.android.IMGLYProduct;
import ly.img.android.PESDK;
import ly.img.android.R;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.utils.Trace;
import ly.img.android.pesdk.utils.UriHelper;

/**
 * This is the central holder class for settings
 * <p>
 * This object can be passed between activities via bundle or intent.
 */
public class SettingsList implements Parcelable, SettingsHolderInterface, Closeable {

    /**
     * The Parcelable creator
     */
    public static final Parcelable.Creator<SettingsList> CREATOR = new Creator<SettingsList>() {
        public SettingsList createFromParcel(Parcel in) {
            return new SettingsList(in);
        }

        public SettingsList[] newArray(int size) {
            return new SettingsList[size];
        }
    };

    /**
     * Resolved once when the class loads; the static block throws if no candidate name loads, so
     * class initialization fails rather than leaving this null.
     */
    public static final Class<? extends EventHandlerInterface> EVENT_PROCESSOR_CLASS;

    static {
        Class<? extends EventHandlerInterface> eventProcessorClassTmp = null;
        // Candidates are tried in order: the package from the module resource first, then the
        // app's own package name; the first that loads wins.
        String[] nameTestList = {PESDK.getAppResource().getString(R.string.imgly_pesdk_module_package), PESDK
                .getAppContext().getPackageName()};

        for (String className : nameTestList) {
            className = className + ".IMGLYEvents";
            try {
                eventProcessorClassTmp = (Class<? extends EventHandlerInterface>) Class.forName(className);
                break;
            } catch (ClassNotFoundException e) {
                // A missing candidate is only logged, and the loop moves on to the next name.
                e.printStackTrace();
            }
        }

        if (eventProcessorClassTmp == null) {
            throw new RuntimeException("Could not find class \"" + nameTestList[0] + ".PESDKEvents\" \n" +
                    "Please add \"proguardFiles getDefaultProguardFile('proguard-android.txt')," +
                    " 'proguard-rules.pro'\" to your build config and try again.\n" +
                    "If this is not working add \"-keep " + nameTestList[0] + ".PESDKEvents\" to your proguard rules");
        }

        EVENT_PROCESSOR_CLASS = eventProcessorClassTmp;
    }
    /**
     * Shared by every instance: it serializes writeToParcel, the parcel constructor and the
     * permission release in release(), since the URI recorder is registered through a static
     * UriHelper call.
     */
    protected static final Lock settingListParcelLock = new ReentrantLock(true);

    public static boolean DEBUG_SETTINGS_LIST_CREATOR = false;
    /**
     * Reference count, set to 1 by each constructor, raised by acquireReference and lowered by
     * release.
     */
    private final AtomicInteger acquires;
    /**
     * URIs read from a parcel whose permissions this list keeps; they are handed back to UriHelper
     * on the final release.
     */
    protected final HashSet<String> persistentPermissionUris = new HashSet<>();
    private final IMGLYProduct product;
    private boolean doSaveUriPermissions = false;
    private boolean isReleased = false;
    /**
     * Only the parcel constructor sets this; writeToParcel uses its own local file. The file named
     * here is deleted on the final release.
     */
    private File marshallFile = null;
    public String settingsListCreator = "Set SettingsList.DEBUG_SETTINGS_LIST_CREATOR = true, to get a creator " +
            "StackTrace.";
    /**
     * Keys come from StateHandler.translateToClassKey in getStateModel, but setEventTracker stores
     * under the concrete runtime class.
     */
    protected Map<Class<? extends StateObservable<?>>, StateObservable<?>> settingsList;

    @Deprecated
    @kotlin.Deprecated(message = "Please use `new PhotoEditorSettingsList()` instead.")
    public SettingsList () {
        this(IMGLYProduct.PESDK);
    }

    protected SettingsList(IMGLYProduct product) {
        this.acquires = new AtomicInteger(1);
        if (DEBUG_SETTINGS_LIST_CREATOR) {
            settingsListCreator = Trace.stackAll();
        }
        this.product = product;
        // getStateModel is synchronized, but setEventTracker and callers of getAsMap reach the map
        // without that monitor, so a concurrent map is used.
        settingsList = new ConcurrentHashMap<>();

        // The event processor is created without a StateHandler and initialized with this list
        try {
            ((EventHandlerInterface) EVENT_PROCESSOR_CLASS.getConstructor(StateHandler.class)
                    .newInstance(new Object[] {null}))
                    .init(this);
        } catch (IllegalAccessException e) {
            // Reflection failures are only logged, and the list is then built without an event
            // processor.
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the caller's map directly, and unlike the other constructor it creates no event
     * processor.
     */
    protected SettingsList(IMGLYProduct product, Map<Class<? extends StateObservable<?>>, StateObservable<?>>
            settingsList) {
        this.acquires = new AtomicInteger(1);
        if (DEBUG_SETTINGS_LIST_CREATOR) {
            settingsListCreator = Trace.stackAll();
        }
        this.product = product;
        this.settingsList = settingsList;
    }

    @NonNull
    @Override
    public IMGLYProduct getProduct() {
        return product;
    }

    public SettingsList setEventTracker(EventTracker eventTracker) {
        // A second tracker of the same class replaces the first entry; the new one is then bound
        // to this list.
        settingsList.put(eventTracker.getClass(), eventTracker);
        eventTracker.onBind(this);
        return this;
    }


    /**
     * To get a the current {@link AssetConfig} that is settled on this SettingsList instance.
     *
     * @return The current assetConfig instance of this SettingsList
     */
    public AssetConfig getConfig() {
        return getSettingsModel(AssetConfig.class);
    }

    @NonNull
    @Override
    public synchronized <StateClass extends StateObservable<?>> StateClass get(Class<StateClass> stateClass) {
        return getStateModel(stateClass);
    }


    @NonNull
    @Override
    public synchronized <StateClass extends StateObservable<?>> StateClass get(KClass<StateClass> kClass) {
        return getStateModel(JvmClassMappingKt.getJavaClass(kClass));
    }

    @Override
    public boolean hasFeature(@NonNull Feature feature) {
        return product.hasFeature(feature);
    }

    @NonNull
    @Override
    public <StateClass extends Settings<?>> StateClass getSettingsModel(KClass<StateClass> kClass) {
        return (StateClass) getStateModel(JvmClassMappingKt.getJavaClass(kClass));
    }

    @NonNull
    @Override
    public <StateClass extends Settings<?>> StateClass getSettingsModel(Class<StateClass> stateClass) {
        return (StateClass) getStateModel(stateClass);
    }

    @NonNull
    public synchronized <StateClass extends StateObservable<?>> StateClass getStateModel(KClass<StateClass> kClass) {
        return getStateModel(JvmClassMappingKt.getJavaClass(kClass));
    }

    @NonNull
    public synchronized <StateClass extends StateObservable<?>> StateClass getStateModel(Class<StateClass> needClass) {
        // The two translations can differ: fetchClass is what gets instantiated for this product,
        // while keyClass is the slot it is stored and looked up under.
        Class<StateClass> fetchClass = StateHandler.translateClass(product, needClass);
        Class<StateClass> keyClass = StateHandler.translateToClassKey(needClass);
        StateObservable<?> result = settingsList.get(keyClass);

        if (result == null) {
            Constructor<StateClass> defaultConstructor;
            try {
                // getConstructor finds only a public no-argument constructor, so model classes
                // without one fail here.
                defaultConstructor = fetchClass.getConstructor();
            } catch (Exception e) {
                throw new RuntimeException("Error while instance settings class",
                        new RuntimeException("StateClass: \"" + fetchClass + "\" has no default constructor"));
            }

            try {
                result = defaultConstructor.newInstance();
                // Stored before onBind, so if onCreate asks this list for the same class, the
                // reentrant synchronized lookup finds this instance instead of building a second
                // one.
                settingsList.put(keyClass, result);
                result.onBind(this);
                // Settings record their state right after binding, so the freshly built defaults
                // count as the initial state.
                if (result instanceof Settings) {
                    ((Settings) result).saveInitState();
                }
            } catch (Exception e) {
                // Any failure in constructing, binding or saving surfaces as a RuntimeException;
                // if onBind threw, the entry is already in the map.
                throw new RuntimeException("Error while instance settings class", e);
            }
        }
        return ( StateClass ) result;
    }


    @Override
    public void writeToParcel(Parcel out, int flags) {
        settingListParcelLock.lock();
        Parcel tmpParcel = Parcel.obtain();
        // This local set shadows the field and collects only the URIs recorded during this write.
        HashSet<String> persistentPermissionUris = new HashSet<>();

        if (doSaveUriPermissions) {
            // The set is registered as the recorder only for the duration of this write; the
            // finally block unregisters it.
            UriHelper.internal_registerUriPermissionKeepRecorder(persistentPermissionUris);
        }
        try {
            out.writeSerializable(product);
            tmpParcel.writeInt(settingsList.size());


            for (Map.Entry<Class<? extends StateObservable<?>>, StateObservable<?>> settingsEntry : settingsList
                    .entrySet()) {
                Object settingModel = settingsEntry.getValue();

                // Only Settings objects with a key are carried over; other state objects, such as
                // an event tracker, are not written and are recreated on demand by the receiver.
                if (settingModel instanceof Settings && settingsEntry.getKey() != null) {
                    tmpParcel.writeSerializable(settingsEntry.getKey());
                    tmpParcel.writeParcelable(( Settings ) settingModel, flags);
                }
            }
            // The settings go into a separate parcel whose bytes are written to a temp file, so
            // the outer parcel carries only the File reference.
            byte[] data = tmpParcel.marshall();
            File marshallFile = null;
            try {

                marshallFile = File.createTempFile("settingsFile", "dump");
                // The writer's copy is marked for deletion at VM exit; the receiving list deletes
                // it again in release().
                marshallFile.deleteOnExit();
                OutputStream output = new BufferedOutputStream(new FileOutputStream(marshallFile));
                try {
                    output.write(data);
                } finally {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // On a write error a null file is sent, which the parcel constructor treats as
                // missing and answers with an empty map.
                marshallFile = null;
            }
            out.writeSerializable(marshallFile);
            // The write order here must match the reads in the parcel constructor: product, file,
            // flag, URI count, then each URI.
            out.writeInt(doSaveUriPermissions ? 1 : 0);
            out.writeInt(persistentPermissionUris.size());
            for (String uriString : persistentPermissionUris) {
                out.writeString(uriString);
            }

        } finally {
            // Runs even if writing throws, so the recorder is cleared, the lock freed and the
            // temporary parcel recycled.
            UriHelper.internal_registerUriPermissionKeepRecorder(null);
            settingListParcelLock.unlock();
            tmpParcel.recycle();
        }
    }


    protected SettingsList(Parcel in) {
        if (DEBUG_SETTINGS_LIST_CREATOR) {
            settingsListCreator = Trace.stackAll();
        }
        acquires = new AtomicInteger(1);
        // The product is read before the lock is taken; the remaining reads follow the order used
        // by writeToParcel.
        product = ( IMGLYProduct ) in.readSerializable();
        Parcel tmpParcel = Parcel.obtain();
        FileInputStream input = null;
        settingListParcelLock.lock();

        try {
            marshallFile = ( File ) in.readSerializable();
            doSaveUriPermissions = in.readInt() == 1;
            int persistentPermissionUrisCount = in.readInt();
            for (int i = 0; i < persistentPermissionUrisCount; i++) {
                persistentPermissionUris.add(in.readString());
            }
            // Throwing here jumps to the catch below and yields an empty map, but the URIs read
            // above are still kept.
            if (marshallFile == null) {
                throw new IOException("Settings file missing");
            }
            input = new FileInputStream(marshallFile);
            ByteArrayOutputStream byteBufferStream = new ByteArrayOutputStream();
            // Copies the file in 16384-byte chunks until read returns -1.
            byte[] buffer = new byte[16384];
            int length = 0;

            while ((length = input.read(buffer, 0, buffer.length)) != -1) {
                byteBufferStream.write(buffer, 0, length);
            }

            byteBufferStream.flush();
            byte[] data = byteBufferStream.toByteArray();
            tmpParcel.unmarshall(data, 0, data.length);
            // After unmarshall the position must be rewound to 0 before the entry count can be
            // read.
            tmpParcel.setDataPosition(0);
            int i = tmpParcel.readInt();
            Map<Class<? extends StateObservable<?>>, StateObservable<?>> tmpSettingsList = new HashMap<>(i);

            while (i > 0) {
                Class<? extends StateObservable<?>> classKey = ( Class<? extends StateObservable<?>> ) tmpParcel
                        .readSerializable();
                if (classKey != null) {
                    // Each value is read with the class loader of its own key class.
                    StateObservable<?> stateInstance = ( Settings<?> ) tmpParcel.readParcelable(classKey
                            .getClassLoader());
                    tmpSettingsList.put(classKey, stateInstance);
                }
                i--;
            }
            this.settingsList = new ConcurrentHashMap<>(tmpSettingsList);
            Collection<StateObservable<?>> values = tmpSettingsList.values();
            // Uses two passes, so every model is bound before any records its initial state, as
            // getStateModel does when it binds before calling saveInitState.
            for (StateObservable<?> stateObservable : values) {
                stateObservable.onBind(this);
            }
            for (StateObservable<?> stateObservable : values) {
                if (stateObservable instanceof Settings) {
                    ((Settings<?>) stateObservable).saveInitState();
                }
            }
            input.close();
        } catch (IOException exception) {
            exception.printStackTrace();
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignore) {

                }
            }
            // After any IO failure the map is empty, and models are then created with their
            // defaults on first access.
            settingsList = new ConcurrentHashMap<>();
        } finally {
            settingListParcelLock.unlock();
            tmpParcel.recycle();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Map<Class<? extends StateObservable<?>>, StateObservable<?>> getAsMap() {
        // Returns the live map, not a copy, so changes made through it affect this list.
        return settingsList;
    }

    @Override
    public boolean getSaveUriPermissions() {
        return doSaveUriPermissions;
    }

    @Override
    public void setSaveUriPermissions(boolean doSaveUriPermissions) {
        this.doSaveUriPermissions = doSaveUriPermissions;
    }

    @Override
    protected void finalize() throws Throwable {
        // Acts as a safety net: an unreleased list logs its creator trace (filled only when
        // DEBUG_SETTINGS_LIST_CREATOR is set) and then releases once.
        if (!isReleased) {
            Log.e("IMGLY", "Unreleased SettingsList detected. You need to call SettingsList.release() to release the" +
                    " junk files.\n" + settingsListCreator);
            release();
        }
        super.finalize();
    }

    @Override
    public SettingsList acquireReference() {
        acquires.incrementAndGet();
        return this;
    }

    @Override
    public void release() {
        // Only the call that brings the count to zero or below cleans up. For example, after one
        // acquireReference the count is 2, the first release leaves 1 and does nothing, and the
        // second reaches 0 and cleans up. After that, isReleased makes further calls no-ops.
        if (!isReleased && acquires.decrementAndGet() <= 0) {
            isReleased = true;
            // Takes the shared lock so the permission release cannot overlap a parcel write or
            // read in another instance.
            settingListParcelLock.lock();
            try {
                UriHelper.internal_releasePermissionsUris(persistentPermissionUris);
                persistentPermissionUris.clear();
            } finally {
                settingListParcelLock.unlock();
            }

            try {
                if (marshallFile != null) {
                    // Deletes the file received from a parcel; any error is only logged.
                    marshallFile.delete();
                }
            } catch (Throwable exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public void close() throws IOException {
        // Delegates to release(), so a try-with-resources block counts as one release.
        release();
    }
}
