package ly.img.android.pesdk.backend.model.state.manager;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.HistoryState;

/**
 * Base model of the settings: the state components that are parcelled with a {@link SettingsList},
 * keep their initial state and can be saved to and reverted from a {@link SaveState} by the
 * {@link HistoryState}.
 */
public abstract class Settings<StateEnum extends Enum<?>> extends StateObservable<StateEnum> implements Parcelable, Revertible {

    /**
     * The state saved by {@link #saveInitState()}, which {@link #hasChanges()} compares with.
     */
    private SaveState initState = null;

    public Settings() {
        super();
    }

    protected Settings(Parcel in) {
        super(in);
    }

    /**
     * @deprecated define the class of the enum is not needed any more. Use a default constructor.
     */
    @Deprecated
    public Settings(Class<? extends Enum> enumeration) {
        this();
    }

    /**
     * @return true if any value differs from its default.
     */
    public abstract boolean hasNonDefaults();

    /**
     * @return true if the settings differ from the state saved by {@link #saveInitState()}.
     */
    public boolean hasChanges() {
        SaveState initState = this.initState;
        return initState != null && initState.nonEquals(createSaveState());
    }

    /**
     * @return true if the settings have values that can be reverted.
     */
    public boolean isRevertible() {
        return !(this instanceof ImglySettings) || ((ImglySettings) this).getHasRevertibleValues();
    }

    /**
     * Saves the current state as the initial one; when bound to a {@link StateHandler}, it is also
     * the initial state of the {@link HistoryState}.
     */
    public void saveInitState() {
        SaveState saveState = createSaveState();
        initState = saveState;
        StateHandler stateHandler = getSettingsHandler();
        if (stateHandler != null) {
            stateHandler.getStateModel(HistoryState.class).saveInitialState(getClass(), saveState);
        }
    }

    /**
     * @return a snapshot of the current values, by the revert strategy of each value.
     */
    @Override
    public SaveState createSaveState() {
        if (this instanceof ImglySettings) {
            ImglySettings settings = (ImglySettings) this;
            return new SaveState(settings.createValueDump(), settings.getChangeMarkerList());
        }
        return new SaveState(new Object[0], new Boolean[0]);
    }

    /**
     * Restores the values of a {@link SaveState} made by {@link #createSaveState()} and dispatches
     * the STATE_REVERTED event of this settings class.
     */
    @Override
    public void revertState(Object saveState) {
        if (saveState instanceof SaveState && this instanceof ImglySettings) {
            ((ImglySettings) this).restoreValueDump(((SaveState) saveState).dump);
        }
        dispatchEvent(getStateRevertedEvent());
    }

    /**
     * @return the STATE_REVERTED name of the nearest class that declares it in its Event class,
     * e.g. "FrameSettings.STATE_REVERTED".
     */
    private String getStateRevertedEvent() {
        for (Class<?> settingsClass = getClass(); settingsClass != Settings.class; settingsClass = settingsClass.getSuperclass()) {
            try {
                Class<?> eventClass = Class.forName(settingsClass.getName() + "$Event", false, settingsClass.getClassLoader());
                return (String) eventClass.getField("STATE_REVERTED").get(null);
            } catch (Exception ignored) {
                // This class declares no STATE_REVERTED event, look at its superclass.
            }
        }
        return getClass().getSimpleName() + ".STATE_REVERTED";
    }

    /**
     * @return the settings model of the given class from the holder this model is bound to.
     */
    public <StateClass extends Settings<?>> StateClass getSettingsModel(Class<StateClass> stateClass) {
        return getStateModel(stateClass);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * A snapshot of the values of a settings model: one dump per value, in the order the values are
     * declared, and whether each value counts as a change.
     */
    public static class SaveState {
        private final Object[] dump;
        private final Boolean[] changeMarkers;

        protected SaveState(Object[] dump, Boolean[] changeMarkers) {
            this.dump = dump;
            this.changeMarkers = changeMarkers;
        }

        /**
         * @return true if a value that counts as a change differs between the two states.
         */
        public boolean nonEquals(SaveState other) {
            if (other == null || other.dump.length != dump.length) {
                return true;
            }
            for (int i = 0; i < dump.length; i++) {
                boolean isChangeMarker = i >= changeMarkers.length || Boolean.TRUE.equals(changeMarkers[i]);
                if (isChangeMarker && !Arrays.deepEquals(new Object[]{dump[i]}, new Object[]{other.dump[i]})) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof SaveState && !nonEquals((SaveState) o);
        }

        @Override
        public int hashCode() {
            return dump.length;
        }

        /**
         * @return the dump of a value: nothing for NONE, the value itself for PRIMITIVE, a clone for
         * CLONE_REVERT, the value's own snapshot for REVERTIBLE_INTERFACE and a
         * {@link SettingsListHistoryItem} per settings of a list for SETTINGS_LIST_REVERT.
         */
        public static Object createDumpByStrategy(Object value, RevertStrategy revertStrategy) {
            switch (revertStrategy) {
                case NONE:
                    return null;
                case CLONE_REVERT:
                    return cloneValue(value);
                case REVERTIBLE_INTERFACE:
                    return value instanceof Revertible ? ((Revertible) value).createSaveState() : null;
                case SETTINGS_LIST_REVERT: {
                    List<SettingsListHistoryItem> items = new ArrayList<>();
                    if (value instanceof Iterable) {
                        for (Object settings : (Iterable<?>) value) {
                            if (settings instanceof Settings) {
                                items.add(new SettingsListHistoryItem((Settings<?>) settings));
                            }
                        }
                    }
                    return items;
                }
                default:
                    return value;
            }
        }

        /**
         * @return the value to restore from a dump; a CLONE_REVERT dump is cloned again, so the dump
         * stays unchanged for a later revert.
         */
        public static Object unwrapDumpByStrategy(Object dump, RevertStrategy revertStrategy) {
            switch (revertStrategy) {
                case NONE:
                    return null;
                case CLONE_REVERT:
                    return cloneValue(dump);
                default:
                    return dump;
            }
        }

        /**
         * @return a copy of an array, a clone made by the public clone method of the value, or the value itself if it has none.
         */
        private static Object cloneValue(Object value) {
            if (value != null && value.getClass().isArray()) {
                int length = Array.getLength(value);
                Object copy = Array.newInstance(value.getClass().getComponentType(), length);
                System.arraycopy(value, 0, copy, 0, length);
                return copy;
            }
            if (value instanceof Cloneable) {
                try {
                    Method clone = value.getClass().getMethod("clone");
                    return clone.invoke(value);
                } catch (Exception ignored) {
                    // No public clone, the value is kept as it is.
                }
            }
            return value;
        }

        /**
         * One settings of a list with its snapshot, for values with the revert strategy
         * SETTINGS_LIST_REVERT.
         */
        public static class SettingsListHistoryItem {
            private final Settings<?> layerSettings;
            private final SaveState saveState;

            public SettingsListHistoryItem(Settings<?> layerSettings) {
                this.layerSettings = layerSettings;
                this.saveState = layerSettings.createSaveState();
            }

            public Settings<?> getLayerSettings() {
                return layerSettings;
            }

            /**
             * Restores the settings to the state of this item.
             */
            public void revertState() {
                layerSettings.revertState(saveState);
            }

            @Override
            public boolean equals(Object o) {
                if (!(o instanceof SettingsListHistoryItem)) {
                    return false;
                }
                SettingsListHistoryItem other = (SettingsListHistoryItem) o;
                return layerSettings == other.layerSettings && !saveState.nonEquals(other.saveState);
            }

            @Override
            public int hashCode() {
                return System.identityHashCode(layerSettings);
            }
        }
    }
}
