/*
 * Routes four state events to an AcceptTextButton on the main thread: the load-state source-info
 * event calls onImageBroken with the current LoadState, and the tool enter, leave and
 * leave-and-revert events all restart one shared TimeOutObject whose callback then calls
 * onToolChanged on the button. On registration, add replays this work for names already present in
 * initStates by posting it to the main thread. Of the three lane arrays, only the main-thread one
 * lists events.
 */
package ly.img.android.pesdk.ui.widgets.buttons;

import ly.img.android.events.$EventCall_LoadState_SOURCE_INFO;
import ly.img.android.events.$EventCall_UiStateMenu_ENTER_TOOL;
import ly.img.android.events.$EventCall_UiStateMenu_LEAVE_AND_REVERT_TOOL;
import ly.img.android.events.$EventCall_UiStateMenu_LEAVE_TOOL;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk.utils.TimeOutObject;

@Deprecated
public class $AcceptTextButton_EventAccessor extends $EventSet implements
        $EventCall_LoadState_SOURCE_INFO.MainThread<AcceptTextButton>,
        $EventCall_UiStateMenu_ENTER_TOOL.MainThread<AcceptTextButton>,
        $EventCall_UiStateMenu_LEAVE_TOOL.MainThread<AcceptTextButton>,
        $EventCall_UiStateMenu_LEAVE_AND_REVERT_TOOL.MainThread<AcceptTextButton> {
    /**
     * Empty, so no event is delivered on the posting thread itself.
     */
    private final static String[] synchronyEventNames = new String[]{
    };
    /**
     * Every name here has a matching initStates check in add and a $callEvent method below; keep
     * all three in step when adding an event.
     */
    private final static String[] mainThreadEventNames = new String[]{
            "LoadState.SOURCE_INFO",
            "UiStateMenu.ENTER_TOOL",
            "UiStateMenu.LEAVE_TOOL",
            "UiStateMenu.LEAVE_AND_REVERT_TOOL",
    };
    private final static String[] workerThreadEventNames = new String[]{
    };

    /**
     * The lock covers only registration and posting; the runnables run afterwards on the main
     * thread without it.
     */
    @Override
    public synchronized void add(Object object) {
        // Anything other than an AcceptTextButton fails this cast with ClassCastException.
        final AcceptTextButton view = (AcceptTextButton) object;
        // Registration happens first, so the replayed calls reach a view that is already in the
        // set.
        super.add(view);

        // Gives a late-joining view the onImageBroken call it missed, using the LoadState as it is
        // now.
        if (initStates.contains("LoadState.SOURCE_INFO")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    view.onImageBroken(getStateModel(LoadState.class));
                }
            });
        }

        // The three tool names share one replay, since each would only restart the same timer.
        if (initStates.contains("UiStateMenu.ENTER_TOOL") ||
                initStates.contains("UiStateMenu.LEAVE_TOOL") ||
                initStates.contains("UiStateMenu.LEAVE_AND_REVERT_TOOL")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    // Matches the live handlers: the same timer and the same delay of 30.
                    onToolChanged.setTimeOut(30, view);
                }
            });
        }
    }

    /**
     * The static array is returned directly, so all instances and callers share it.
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
    public void $callEvent_LoadState_SOURCE_INFO_MAIN_TREAD(AcceptTextButton callClass, boolean reverted) {
        // reverted is ignored. Reverted and other deliveries are handled the same way.
        callClass.onImageBroken(getStateModel(LoadState.class));
    }

    /**
     * reverted is not read; all three tool events restart the timer identically.
     */
    @Override
    public void $callEvent_UiStateMenu_ENTER_TOOL_MAIN_TREAD(AcceptTextButton callClass, boolean reverted) {
        onToolChanged.setTimeOut(30, callClass);
    }

    @Override
    public void $callEvent_UiStateMenu_LEAVE_TOOL_MAIN_TREAD(AcceptTextButton callClass, boolean reverted) {
        onToolChanged.setTimeOut(30, callClass);
    }

    @Override
    public void $callEvent_UiStateMenu_LEAVE_AND_REVERT_TOOL_MAIN_TREAD(AcceptTextButton callClass, boolean reverted) {
        onToolChanged.setTimeOut(30, callClass);
    }

    // ___________________________________________________________________________________
    // __________________________ Interrupt timer for @onToolChanged _____________________
    // ___________________________________________________________________________________

    /**
     * Collapses rapid tool changes into a single onToolChanged call.
     */
    private TimeOutObject<AcceptTextButton> onToolChanged =
            new TimeOutObject<AcceptTextButton>().setCallback(new TimeOutObject.Callback<AcceptTextButton>() {
                // onToolChanged runs on the text button passed to the timer; only add and the tool
                // handlers here set it.
                @Override
                public void onTimeOut(AcceptTextButton newestTimedObject) {
                    newestTimedObject.onToolChanged();
                }
            });
}
