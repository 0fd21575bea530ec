/*
 * Connects UiStateMenu tool-navigation events to an ImgLyTitleBar on the main thread. Entering a
 * tool calls onMenuStateEnter, and leaving a tool, with or without revert, calls onMenuStateLeave.
 * add registers the title bar and uses initStates to schedule the matching catch-up calls. None of
 * the handlers pass a state model or read `reverted`.
 */
package ly.img.android.pesdk.ui.widgets;

import ly.img.android.events.$EventCall_UiStateMenu_ENTER_TOOL;
import ly.img.android.events.$EventCall_UiStateMenu_LEAVE_AND_REVERT_TOOL;
import ly.img.android.events.$EventCall_UiStateMenu_LEAVE_TOOL;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;
import ly.img.android.pesdk.utils.ThreadUtils;

@Deprecated
public class $ImgLyTitleBar_EventAccessor extends $EventSet implements
        $EventCall_UiStateMenu_ENTER_TOOL.MainThread<ImgLyTitleBar>,
        $EventCall_UiStateMenu_LEAVE_TOOL.MainThread<ImgLyTitleBar>,
        $EventCall_UiStateMenu_LEAVE_AND_REVERT_TOOL.MainThread<ImgLyTitleBar> {
    private static final String[] synchronyEventNames = {
    };
    private static final String[] workerThreadEventNames = {
    };
    private static final String[] mainThreadEventNames = {
            "UiStateMenu.ENTER_TOOL",
            "UiStateMenu.LEAVE_TOOL",
            "UiStateMenu.LEAVE_AND_REVERT_TOOL",
    };

    @Override
    public synchronized void add(Object object) {
        final ImgLyTitleBar that = (ImgLyTitleBar) object;
        super.add(that);

        // Enter and leave are tested independently. If initStates holds ENTER_TOOL and LEAVE_TOOL,
        // both callbacks are scheduled, onMenuStateEnter before onMenuStateLeave.
        if (initStates.contains("UiStateMenu.ENTER_TOOL")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    that.onMenuStateEnter();
                }
            });
        }
        // Either leave name on its own triggers one onMenuStateLeave. Both together still give a
        // single call, because `||` stops at the first match.
        if (initStates.contains("UiStateMenu.LEAVE_TOOL") || initStates.contains("UiStateMenu.LEAVE_AND_REVERT_TOOL")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    that.onMenuStateLeave();
                }
            });
        }
    }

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
    public void $callEvent_UiStateMenu_ENTER_TOOL_MAIN_TREAD(ImgLyTitleBar that, boolean reverted) {
        that.onMenuStateEnter();
    }

    @Override
    public void $callEvent_UiStateMenu_LEAVE_TOOL_MAIN_TREAD(ImgLyTitleBar that, boolean reverted) {
        that.onMenuStateLeave();
    }

    @Override
    public void $callEvent_UiStateMenu_LEAVE_AND_REVERT_TOOL_MAIN_TREAD(ImgLyTitleBar that, boolean reverted) {
        // Leaving with revert is handled exactly like a plain leave, so the title bar gets no sign
        // that the tool's changes were reverted.
        that.onMenuStateLeave();
    }
}
