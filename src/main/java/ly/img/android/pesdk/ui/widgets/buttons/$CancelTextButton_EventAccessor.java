/*
 * Forwards the tool enter, leave and leave-and-revert events to a CancelTextButton on the main
 * thread, and each one restarts a single shared TimeOutObject whose callback calls onToolChanged
 * on the button. When the view is added, add replays one restart for tool names already in
 * initStates. Only the main-thread lane lists events, while the synchronous and worker-thread
 * arrays stay empty.
 */
package ly.img.android.pesdk.ui.widgets.buttons;

import ly.img.android.events.$EventCall_UiStateMenu_ENTER_TOOL;
import ly.img.android.events.$EventCall_UiStateMenu_LEAVE_AND_REVERT_TOOL;
import ly.img.android.events.$EventCall_UiStateMenu_LEAVE_TOOL;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk.utils.TimeOutObject;

@Deprecated
public class $CancelTextButton_EventAccessor extends $EventSet implements
        $EventCall_UiStateMenu_ENTER_TOOL.MainThread<CancelTextButton>,
        $EventCall_UiStateMenu_LEAVE_TOOL.MainThread<CancelTextButton>,
        $EventCall_UiStateMenu_LEAVE_AND_REVERT_TOOL.MainThread<CancelTextButton> {
    /**
     * Empty, so no event is delivered on the thread that posts it.
     */
    private final static String[] synchronyEventNames = new String[]{
    };
    /**
     * Each entry matches a check in add and a $callEvent method below; a new name needs both.
     */
    private final static String[] mainThreadEventNames = new String[]{
            "UiStateMenu.ENTER_TOOL",
            "UiStateMenu.LEAVE_TOOL",
            "UiStateMenu.LEAVE_AND_REVERT_TOOL",
    };
    private final static String[] workerThreadEventNames = new String[]{
    };

    /**
     * Synchronized only for registering and posting; the posted runnable runs afterwards on the
     * main thread.
     */
    @Override
    public synchronized void add(Object object) {
        // A non-CancelTextButton object fails this cast with ClassCastException.
        final CancelTextButton view = (CancelTextButton) object;
        // The view joins the set before the replay is posted.
        super.add(view);

        // Any one of the tool names triggers the replay; a single restart is enough for all three.
        if (initStates.contains("UiStateMenu.ENTER_TOOL") ||
                initStates.contains("UiStateMenu.LEAVE_TOOL") ||
                initStates.contains("UiStateMenu.LEAVE_AND_REVERT_TOOL")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    // Uses the same shared timer and delay of 30 as the live tool handlers.
                    onToolChanged.setTimeOut(30, view);
                }
            });
        }
    }

    /**
     * Returns the static array by reference, so it is shared by every instance.
     */
    @Override
    public String[] getSynchronyEventNames() {
        return synchronyEventNames;
    }

    @Override
    public String[] getMainThreadEventNames() {
        return mainThreadEventNames;
    }

    @Override
    public String[] getWorkerThreadEventNames() {
        return workerThreadEventNames;
    }

    @Override
    public void $callEvent_UiStateMenu_ENTER_TOOL_MAIN_TREAD(CancelTextButton callClass, boolean reverted) {
        // reverted is ignored. Every tool event only restarts the timer.
        onToolChanged.setTimeOut(30, callClass);
    }

    @Override
    public void $callEvent_UiStateMenu_LEAVE_TOOL_MAIN_TREAD(CancelTextButton callClass, boolean reverted) {
        onToolChanged.setTimeOut(30, callClass);
    }

    @Override
    public void $callEvent_UiStateMenu_LEAVE_AND_REVERT_TOOL_MAIN_TREAD(CancelTextButton callClass, boolean reverted) {
        onToolChanged.setTimeOut(30, callClass);
    }

    // ___________________________________________________________________________________
    // __________________________ Interrupt timer for @onToolChanged _____________________
    // ___________________________________________________________________________________

    /**
     * Collapses rapid tool changes into a single onToolChanged call.
     */
    private TimeOutObject<CancelTextButton> onToolChanged =
            new TimeOutObject<CancelTextButton>().setCallback(new TimeOutObject.Callback<CancelTextButton>() {
                @Override
                public void onTimeOut(CancelTextButton newestTimedObject) {
                    // Runs onToolChanged on the text button passed to the timer; only add and the
                    // three tool handlers set it.
                    newestTimedObject.onToolChanged();
                }
            });
}
