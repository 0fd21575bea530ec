/*
 * Delivers UiStateMenu.TOOL_STACK_CHANGED to a ToolContainer on the main thread, passing the
 * current UiStateMenu model to onToolStackChanged. add registers the container and, if initStates
 * contains that name, schedules one catch-up call.
 */
package ly.img.android.pesdk.ui.widgets;

import ly.img.android.events.$EventCall_UiStateMenu_TOOL_STACK_CHANGED;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.utils.ThreadUtils;

@Deprecated
public class $ToolContainer_EventAccessor extends $EventSet implements
        $EventCall_UiStateMenu_TOOL_STACK_CHANGED.MainThread<ToolContainer> {
    private static final String[] synchronyEventNames = {
    };
    private static final String[] workerThreadEventNames = {
    };
    private static final String[] mainThreadEventNames = {
            "UiStateMenu.TOOL_STACK_CHANGED",
    };

    @Override
    public synchronized void add(Object object) {
        final ToolContainer that = (ToolContainer) object;
        super.add(that);

        // The catch-up call has no reverted flag. It always runs when the name is present, unlike
        // the event path below.
        if (initStates.contains("UiStateMenu.TOOL_STACK_CHANGED")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    that.onToolStackChanged($ToolContainer_EventAccessor.this.<UiStateMenu>getStateModel(UiStateMenu.class));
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
    public void $callEvent_UiStateMenu_TOOL_STACK_CHANGED_MAIN_TREAD(ToolContainer that, boolean reverted) {
        // Unlike every other accessor in this package set, a reverted change is dropped here. When
        // `reverted` is true, the container is not updated at all.
        if (reverted)
            return;
        that.onToolStackChanged(this.<UiStateMenu>getStateModel(UiStateMenu.class));
    }
}
