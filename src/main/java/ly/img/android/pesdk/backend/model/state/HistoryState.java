package ly.img.android.pesdk.backend.model.state;

import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.state.manager.ImglyState;
import ly.img.android.pesdk.backend.model.state.manager.Settings;

/**
 * Saves all the state changes, has methods to undo, redo the changes and provides access to all
 * stored states.
 */
public class HistoryState extends ImglyState {
    private static final boolean DEBUG = false;

    /**
     * Maps each history level to its current position in that level's SaveStateList. Missing
     * levels default to 0.
     */
    private final SparseIntArray positions = new SparseIntArray();

    private final HistoryLevelList saveStates = new HistoryLevelList();

    private final SaveState initialSaveState = new SaveState();

    /**
     * Call this method to save the initial state of a Settings.
     * @param klass The class of the Settings
     * @param saveState Current Settings State Object
     */
    public void saveInitialState(Class<? extends Settings> klass, Settings.SaveState saveState) {
        initialSaveState.put(klass, saveState);
    }

    /**
     * Manually save the given Settings of a history level.
     * You should rather use the {@link HistoryState#createHistoryManager(int, Class[])}
     * to manage state changes.
     *
     * @param toolHistoryLevel the level in the history
     * @param historySettings the Settings Class to save
     *
     * @see HistoryState#createHistoryManager(int, Class[])
     */
    @SafeVarargs
    public final void save(int toolHistoryLevel, Class<? extends Settings>... historySettings) {
        // save returns -1 when nothing changed. In that case no position is recorded and no event
        // is sent.
        int savedPosition = saveStates.get(toolHistoryLevel).save(historySettings);
        if (savedPosition >= 0) {
            positions.append(toolHistoryLevel, savedPosition);

            dispatchEvent(Event.HISTORY_CREATED);
        }
    }

    /**
     * Updates the given history Settings states of a state history level.
     * You should rather use the {@link HistoryState#createHistoryManager(int, Class[])}
     * to manage state changes.
     *
     * @param toolHistoryLevel the level in the history
     * @param historySettings  the Settings Class to save
     *
     * @see HistoryState#createHistoryManager(int, Class[])
     */
    @SuppressWarnings("WeakerAccess")
    @SafeVarargs
    public final void update(int toolHistoryLevel, Class<? extends Settings>... historySettings) {
        saveStates.get(toolHistoryLevel).update(historySettings);
        dispatchEvent(Event.HISTORY_CREATED);
    }

    /**
     * Updates the given history Settings states of a state history level, but only
     * for states that are missing in the current state. This is useful if you want to
     * make sure that some states are already stored, but do not want to overwrite
     * existing values.<br>
     * You should rather use the {@link HistoryState#createHistoryManager(int, Class[])}
     * to manage state changes.
     *
     * @param toolHistoryLevel the level in the history
     * @param historySettings  the Settings Class to save
     *
     * @see HistoryState#createHistoryManager(int, Class[])
     */
    @SuppressWarnings("WeakerAccess")
    @SafeVarargs
    public final void updateMissingStates(int toolHistoryLevel, Class<? extends Settings>... historySettings) {
        saveStates.get(toolHistoryLevel).updateMissingStates(historySettings);
        dispatchEvent(Event.HISTORY_CREATED);
    }

    protected SaveState getStateAt(int toolHistoryLevel, int offset) {
        int position = getPosition(toolHistoryLevel);
        SaveStateList states = saveStates.get(toolHistoryLevel);
        return states.get(position + offset);
    }

    /**
     * @return True if there is a State to redo.
     */
    public boolean hasRedoState(int toolHistoryLevel) {
        int currentPositionInLevel = getPosition(toolHistoryLevel);
        int listSize = saveStates.get(toolHistoryLevel).size();

        return listSize - 1 > currentPositionInLevel;
    }

    /**
     * @return True if there is a State to undo.
     */
    public boolean hasUndoState(int toolHistoryLevel) {
        int currentPositionInLevel = getPosition(toolHistoryLevel);
        return currentPositionInLevel > 0;
    }

    /**
     * @return the stack position of the last historyStates at the current history level
     */
    public int getPosition(int toolHistoryLevel) {
        // The stored position is clamped to 0..size-1, so a stale position never indexes past the
        // list.
        return Math.min(Math.max(0, positions.get(toolHistoryLevel, 0)), saveStates.get(toolHistoryLevel).size() - 1);
    }

    /**
     * Get the current state of the undo redo stack
     */
    public SaveState getCurrentState(int toolHistoryLevel) {
        return getStateAt(toolHistoryLevel, 0);
    }

    /**
     * Get the next state of the undo redo stack
     */
    protected SaveState getNextSate(int toolHistoryLevel) {
        return getStateAt(toolHistoryLevel, 1);
    }

    /**
     * Get the previous state of the undo redo stack
     */
    protected SaveState getPrevSate(int toolHistoryLevel) {
        return getStateAt(toolHistoryLevel, -1);
    }

    /**
     * Redo one step of the undo redo stack
     */
    public void redo(int toolHistoryLevel) {
        SaveState nextState = getNextSate(toolHistoryLevel);
        // The position is advanced even when there is no next state. getPosition later clamps it
        // back into range.
        positions.append(toolHistoryLevel, getPosition(toolHistoryLevel) + 1);

        if (nextState != null) {
            nextState.revertState();
            // UNDO is dispatched after a redo, and REDO is dispatched after undo and revert,
            // matching the Event docs.
            dispatchEvent(Event.UNDO);
        }
    }

    /**
     * Undo one step of the undo redo stack
     */
    public void undo(int toolHistoryLevel) {
        SaveState prevSate = getPrevSate(toolHistoryLevel);
        positions.append(toolHistoryLevel, getPosition(toolHistoryLevel) - 1);

        if (prevSate != null) {
            prevSate.revertState();
            dispatchEvent(Event.REDO);
        }
    }

    /**
     * Revert to the first initial state.
     */
    public void revertToInitial(int toolHistoryLevel) {
        // Index 0 is the parent level's current state, or the initial state on level 0, so it is
        // never null.
        SaveState firstSate = saveStates.get(toolHistoryLevel).get(0);
        positions.append(toolHistoryLevel, 0);

        if (firstSate != null) {
            firstSate.revertState();
            dispatchEvent(Event.REDO);
        }
    }

    /**
     * Remove all states from the given tool history level
     */
    public void removeAll(int startFromLevel) {
        saveStates.get(startFromLevel).clear();
        dispatchEvent(Event.HISTORY_LEVEL_LIST_CREATED);
    }

    /**
     * Don't use this method, use {@link HistoryState#createHistoryManager(int, Class[])} instead.
     */
    @Deprecated
    private HistoryManager createHistoryManager(int toolHistoryLevel) {
        throw new RuntimeException("You do not need an HistoryManager without historySettings");
    }

    /**
     * Create a HistoryManager to track specific Settings for the history.
     *
     * @param toolHistoryLevel specify a history level
     * @param historySettings  a list of Settings to track for the history level
     */
    @SafeVarargs
    public final HistoryManager createHistoryManager(int toolHistoryLevel, Class<? extends Settings>... historySettings) {
        return new HistoryManager(toolHistoryLevel, historySettings);
    }

    /**
     * Creates each level's list on first lookup, so get() never returns null.
     */
    private class HistoryLevelList extends SparseArray<SaveStateList> {
        @Override
        public SaveStateList get(int index) {
            SaveStateList stateList = super.get(index);
            if (stateList == null) {
                stateList = new SaveStateList(index);
                put(index, stateList);
            }
            return stateList;
        }
    }

    public class SaveState {
        private HashMap<Class<? extends Settings>, Settings.SaveState> stateMap = new HashMap<>();

        public void put(Class<? extends Settings> aClass, Settings.SaveState saveState) {
            stateMap.put(aClass, saveState);
        }

        protected void revertState() {
            for (Map.Entry<Class<? extends Settings>, Settings.SaveState> entry : stateMap.entrySet()) {
                Settings settingsAbstract = getStateModel(entry.getKey());
                // Settings that report themselves as not revertible keep their current values.
                if (settingsAbstract.isRevertible()) {
                    settingsAbstract.revertState(entry.getValue());
                }
            }
        }

        /**
         * Only the classes in compareState are compared. Extra entries in this state do not count
         * as changes.
         */
        protected boolean hasChanges(SaveState compareState) {
            for (Map.Entry<Class<? extends Settings>, Settings.SaveState> entry : compareState.stateMap.entrySet()) {
                Settings.SaveState saveState = this.stateMap.get(entry.getKey());
                if (saveState == null || saveState.nonEquals(entry.getValue())) {
                    return true;
                }
            }
            return false;
        }

        protected boolean contains(Class<? extends Settings> aClass) {
            return stateMap.containsKey(aClass);
        }
    }

    protected class SaveStateList extends ArrayList<SaveState> {
        private final int level;

        public SaveStateList(int level) {
            this.level = level;
        }

        @SafeVarargs
        public final int save(Class<? extends Settings>... historySettings) {
            SaveState saveState = new SaveState();

            for (Class<? extends Settings> historySetting : historySettings) {
                Settings settings = getStateModel(historySetting);
                saveState.put(historySetting, settings.createSaveState());
            }
            // Redo states after the current position are dropped before appending. An unchanged
            // snapshot is discarded.
            if (getCurrentState().hasChanges(saveState)) {
                deleteAfter(getPosition(level));
                add(saveState);
                // The list's size() includes the virtual index 0, so the returned value is the new
                // entry's index. For example, adding a first entry gives size 2 and position 1.
                return size();
            }
            return -1;
        }

        @SafeVarargs
        public final void update(Class<? extends Settings>... historySettings) {
            SaveState saveState = getCurrentState();
            for (Class<? extends Settings> historySetting : historySettings) {
                Settings settings = getStateModel(historySetting);
                saveState.put(historySetting, settings.createSaveState());
            }
        }

        @SafeVarargs
        public final void updateMissingStates(Class<? extends Settings>... historySettings) {
            SaveState saveState = getCurrentState();
            for (Class<? extends Settings> historySetting : historySettings) {
                if (!saveState.contains(historySetting)) {
                    Settings settings = getStateModel(historySetting);
                    Settings.SaveState state = settings.createSaveState();
                    if (state != null) {
                        saveState.put(historySetting, state);
                    }
                }
            }
        }

        public SaveState getLatestState() {
            // Index size() - 1 is the last entry.
            return get(size() - 1);
        }

        public SaveState getCurrentState() {
            return get(getPosition(level));
        }

        /**
         * Index 0 is the current state of the parent level (or the initial state on level 0),
         * the stored states follow from index 1.
         */
        @Override
        public SaveState get(int index) {
            // This is shifted by one because index 0 is virtual. For example, get(1) returns the
            // first stored entry, super.get(0).
            int fixedIndex = index - 1;
            if (fixedIndex >= 0) {
                if (fixedIndex < super.size()) {
                    return super.get(fixedIndex);
                }
                return null;
            }
            return level <= 0 ? initialSaveState : saveStates.get(level - 1).getCurrentState();
        }

        @Override
        public int size() {
            // The count includes the virtual entry at index 0, so an empty level reports 1.
            return super.size() + 1;
        }

        @SuppressWarnings("WeakerAccess")
        public void deleteAfter(int position) {
            int maxSize = size();
            if (maxSize > 0 && maxSize >= position + 1) {
                removeRange(position + 1, maxSize);
            }
        }

        @Override
        protected void removeRange(int fromIndex, int toIndex) {
            // Converts virtual indices to backing indices, matching the shift in get().
            super.removeRange(fromIndex - 1, toIndex - 1);
        }
    }

    /**
     * HistoryManager to easily track Settings for a specified history level.
     *
     * @see HistoryState#createHistoryManager(int, Class[])
     */
    public class HistoryManager {

        protected boolean entered = false;
        protected boolean leaved = false;
        protected Class<? extends Settings>[] historySettings;
        protected int toolHistoryLevel;

        @SafeVarargs
        protected HistoryManager(int toolHistoryLevel, Class<? extends Settings>... historySettings) {
            this.toolHistoryLevel = toolHistoryLevel;
            this.historySettings = historySettings;
        }

        /**
         * Clear the given history level and save the current Settings states.
         */
        public HistoryManager startLevelHistory() {
            // Clears this level and seeds the parent with any missing snapshots, so a discard has
            // a base to revert to.
            removeAll(toolHistoryLevel);
            updateMissingStates(toolHistoryLevel - 1, historySettings);
            entered = true;
            return this;
        }

        protected void checkStateIsValid() {
            if (!entered) {
                throw new IllegalStateException("You need to call startLevelHistory() before you can save the states");
            }
            if (leaved) {
                throw new IllegalStateException("Level is already accepted or discard, do not use this HistoryManager again");
            }
        }

        /**
         * Accept the state changes to the parent HistoryState level of the started one.
         * <p>
         * This will save the last Settings in the 'parent' history level.
         */
        protected void acceptLevelHistory() {
            checkStateIsValid();
            leaved = true;
            // This commits the final state as a single entry on the parent level.
            save(toolHistoryLevel - 1, historySettings);
        }

        /**
         * Revert the state changes from the beginning of this HistoryManager to the start of its history level.
         */
        protected void discardLevelHistory() {
            checkStateIsValid();
            leaved = true;
            revertToInitial(toolHistoryLevel);
        }

        /**
         * Save the current specified Settings state, this will forward it to the current history level.
         */
        public void saveState() {
            checkStateIsValid();
            HistoryState.this.save(toolHistoryLevel, historySettings);
        }

        /**
         * Redo one step of the current history level.
         */
        public void redoState() {
            checkStateIsValid();
            HistoryState.this.redo(toolHistoryLevel);
        }

        /**
         * Update the current history level state, then undo one step.
         */
        public void undoState() {
            checkStateIsValid();
            // The current entry is refreshed first, so changes made since the last save are not
            // lost when stepping back.
            update(toolHistoryLevel, historySettings);
            HistoryState.this.undo(toolHistoryLevel);
        }
    }

    /**
     * Static Event Names to fire event's in the Event Queue.
     */
    public static final class Event {
        private static final String CLASS = "HistoryState.";
        /**
         * Called every time after a state was saved or updated
         */
        public static final String HISTORY_CREATED = CLASS + "HISTORY_CREATED";

        /**
         * Called after every undo
         */
        public static final String REDO = CLASS + "REDO";

        /**
         * Called after every redo
         */
        public static final String UNDO = CLASS + "UNDO";

        public static final String HISTORY_LEVEL_LIST_CREATED = CLASS + "HISTORY_LEVEL_LIST_CREATED";

        public static final String CURRENT_STATE_UPDATED = CLASS + "CURRENT_STATE_UPDATED";
    }
}
