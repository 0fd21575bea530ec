package ly.img.android.pesdk.ui.panels;

import ly.img.android.events.$EventCall_EditorShowState_LAYER_TOUCH_END;

/**
 * The events of {@link BrushToolPanel}: those of {@link ColorOptionToolPanel} (the pipette colour)
 * and the end of a touch on the brush layer, which ends a stroke.
 */
@Deprecated
public class $BrushToolPanel_EventAccessor extends $ColorOptionToolPanel_EventAccessor
    implements $EventCall_EditorShowState_LAYER_TOUCH_END.Synchrony<BrushToolPanel> {

    private final static String[] synchronyEventNames = {
        "EditorShowState.LAYER_TOUCH_END"
    };

    @Override
    public String[] getSynchronyEventNames() {
        return synchronyEventNames;
    }

    @Override
    public void $callEvent_EditorShowState_LAYER_TOUCH_END(BrushToolPanel myObject, boolean reverted) {
        myObject.onStrokeEnd();
    }
}
