package ly.img.android.pesdk.backend.model.state;

import java.util.concurrent.atomic.AtomicBoolean;

import ly.img.android.pesdk.backend.model.state.manager.ImglyState;
import ly.img.android.pesdk.utils.LevelProgress;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Keep track of basic progress events
 */
public class ProgressState extends ImglyState {
    /**
     * compareAndSet in the notify methods makes each start or finish event fire only on a real
     * transition. A duplicate call dispatches nothing.
     */
    private AtomicBoolean exportRunning = new AtomicBoolean(false);
    private AtomicBoolean loadingDataRunning = new AtomicBoolean(false);
    private AtomicBoolean previewBusy = new AtomicBoolean(false);

    private LevelProgress levelProgress = new LevelProgress();
    private OnResultSaveProgress onResultSaveProgressCallback = null;
    /**
     * This forwards the progress on the main thread. The callback is read once so a concurrent
     * reset to null is harmless.
     */
    private ThreadUtils.MainThreadRunnable updateProgressCallback = new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
            OnResultSaveProgress cb = onResultSaveProgressCallback;
            if (cb != null) {
                cb.onResultSaveProgress(getExportProgress());
            }
        }
    };

    /**
     * Set a callback to the backend
     *
     * @param cb callback for the export progress
     */
    public void setOnImageSaveProgressCallback(final OnResultSaveProgress cb) {
        // A method reference is stored, so passing null throws here rather than on a later
        // progress update.
        onResultSaveProgressCallback = cb::onResultSaveProgress;
    }

    /**
     * Set a callback to the backend
     */
    public void setOnResultSaveProgressCallback(OnResultSaveProgress onResultSaveProgressCallback) {
        this.onResultSaveProgressCallback = onResultSaveProgressCallback;
    }

    /**
     * This will notify the current status to the editor
     *
     * @param busy if the preview is busy generating a new preview
     */
    public void setPreviewBusy(boolean busy) {
        // The event is sent only when the value actually flips. For example, calling
        // setPreviewBusy(true) twice dispatches PREVIEW_BUSY once.
        boolean changed = previewBusy.compareAndSet(!busy, busy);
        if (changed) {
            dispatchEvent(busy ? Event.PREVIEW_BUSY : Event.PREVIEW_IDLE);
        }
    }

    /**
     * Set the loading data status to true
     */
    public void notifyLoadingStart() {
        boolean changed = loadingDataRunning.compareAndSet(false, true);
        if (changed) {
            dispatchEvent(Event.LOADING_START);
        }
    }

    /**
     * Set the loading data status to false
     */
    public void notifyLoadingFinish() {
        boolean changed = loadingDataRunning.compareAndSet(true, false);
        if (changed) {
            dispatchEvent(Event.LOADING_FINISH);
            // Progress resets only on a real finish outside an export, so a following export starts from zero.
            if (!exportRunning.get()) {
                levelProgress.reset();
            }
        }
    }

    /**
     * Set the export running status to true
     */
    public void notifyExportStart() {
        boolean changed = exportRunning.compareAndSet(false, true);
        if (changed) {
            dispatchEvent(Event.EXPORT_START);
        }
    }

    /**
     * Set the export running status to false
     */
    public synchronized void notifyExportFinish() {
        boolean changed = exportRunning.compareAndSet(true, false);
        if (changed) {
            dispatchEvent(Event.EXPORT_FINISH);
            levelProgress.reset();
        }
    }

    /**
     * This method will call internal state notify calls
     *
     * @param progressLevel the current operation level
     * @param progress the progress of this operation
     * @param maxProgress the maximum value of this operation
     */
    public void setExportProgress(int progressLevel, long progress, long maxProgress) {
        // A main-thread update is posted on every call while a callback is set, which can happen
        // at a high rate during export.
        levelProgress.setLevelProgress(progressLevel, progress, maxProgress);
        dispatchEvent(Event.EXPORT_PROGRESS);
        OnResultSaveProgress cb = onResultSaveProgressCallback;
        if (cb != null) {
            ThreadUtils.runOnMainThread(updateProgressCallback);
        }
    }

    /**
     * This method will call internal state notify calls
     *
     * @param level       the current operation level
     * @param progress    the progress of this operation
     * @param maxProgress the maximum value of this operation
     */
    public void setExportProgress(int level, int progress, int maxProgress) {
        setExportProgress(level, (long) progress, (long) maxProgress);
    }

    /**
     * Static Event Names to fire event's in the Event Queue.
     */
    public static final class Event {
        private static final String CLASS = "ProgressState.";
        /**
         * Called after the export was started
         */
        public static final String EXPORT_START = CLASS + "EXPORT_START";
        /**
         * Called after the export was stopped to finished state
         */
        public static final String EXPORT_FINISH = CLASS + "EXPORT_FINISH";
        /**
         * Called after the the export progress have changed
         */
        public static final String EXPORT_PROGRESS = CLASS + "EXPORT_PROGRESS";

        public static final String LOADING_START = CLASS + "LOADING_START";
        public static final String LOADING_FINISH = CLASS + "LOADING_FINISH";

        public static final String PREVIEW_BUSY = CLASS + "PREVIEW_BUSY";
        public static final String PREVIEW_IDLE = CLASS + "PREVIEW_IDLE";
    }

    /**
     * Callback for progress changes
     */
    public interface OnResultSaveProgress {
        void onResultSaveProgress(float progress);
    }

    public boolean isExportRunning() {
        return exportRunning.get();
    }

    public boolean isLoadingDataRunning() {
        return loadingDataRunning.get();
    }

    /**
     * @return The latest progress between 0 and 1
     */
    public float getExportProgress() {
        // The combined progress of all levels is reported as a value from 0 to 1.
        return levelProgress.getProgressF();
    }
}
