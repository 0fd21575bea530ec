/*
 * Fills a registry that maps editor classes to their $-prefixed accessor classes, for the UI
 * module and for some backend operations and layers. The map is not a new one: the field points at
 * the core registry's map, so every put here adds to the one map the core code reads. All
 * registration runs once, in the static initializer, when this class is first used. It makes the
 * core registry load first, adds each UI and backend entry, then loads the filter and frame
 * registries so that their entries join the map too.
 */
package ly.img.android.pesdk.ui.events;

import java.util.HashMap;

import ly.img.android.pesdk.ui.activity.$EditorActivity_EventAccessor;
import ly.img.android.pesdk.ui.activity.EditorActivity;
import ly.img.android.pesdk.ui.model.state.$UiStateMenu_EventAccessor;
import ly.img.android.pesdk.ui.model.state.$UiState_EventAccessor;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.$AdjustmentToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.$ColorOptionToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.$MenuToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.$TextOptionToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.$TransformToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.$StickerOptionToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.AdjustmentToolPanel;
import ly.img.android.pesdk.ui.panels.ColorOptionToolPanel;
import ly.img.android.pesdk.ui.panels.MenuToolPanel;
import ly.img.android.pesdk.ui.panels.TextOptionToolPanel;
import ly.img.android.pesdk.ui.panels.TransformToolPanel;
import ly.img.android.pesdk.ui.panels.StickerOptionToolPanel;
import ly.img.android.pesdk.ui.viewholder.$ColorViewHolder_EventAccessor;
import ly.img.android.pesdk.ui.viewholder.ColorViewHolder;
import ly.img.android.pesdk.ui.widgets.$EditorRootView_EventAccessor;
import ly.img.android.pesdk.ui.widgets.$ImgLyTitleBar_EventAccessor;
import ly.img.android.pesdk.ui.widgets.$ProgressView_EventAccessor;
import ly.img.android.pesdk.ui.widgets.$ToolContainer_EventAccessor;
import ly.img.android.pesdk.ui.widgets.EditorRootView;
import ly.img.android.pesdk.ui.widgets.ImgLyTitleBar;
import ly.img.android.pesdk.ui.widgets.ProgressView;
import ly.img.android.pesdk.ui.widgets.ToolContainer;
import ly.img.android.pesdk.ui.widgets.buttons.$AcceptButton_EventAccessor;
import ly.img.android.pesdk.ui.widgets.buttons.$AcceptTextButton_EventAccessor;
import ly.img.android.pesdk.ui.widgets.buttons.$CancelButton_EventAccessor;
import ly.img.android.pesdk.ui.widgets.buttons.$CancelTextButton_EventAccessor;
import ly.img.android.pesdk.ui.widgets.buttons.AcceptButton;
import ly.img.android.pesdk.ui.widgets.buttons.AcceptTextButton;
import ly.img.android.pesdk.ui.widgets.buttons.CancelButton;
import ly.img.android.pesdk.ui.widgets.buttons.CancelTextButton;

/**
 * Event accessors of the UI module (activity, UI states, tool panels, widgets and buttons), put
 * into the registry map shared with the core map.
 */
public final class $EventAccessorMap {
    /**
     * This is the same object as the core map, not a copy, so a lookup through either field sees
     * the entries added here. As with any HashMap.put on an equal key, an entry put here for a
     * class the map already holds replaces the earlier value.
     */
    public static final HashMap<Class<?>, Class<?>> classAccessorsMap = ly.img.android.events.$EventAccessorMap.classAccessorsMap;

    static {
        //noinspection ResultOfMethodCallIgnored
        ly.img.android.events.$EventAccessorMap.classAccessorsMap.size();
        // Class keys match only that exact class, so a subclass gets no entry of its own from
        // these lines; each accessor sits in the same package as the class it is registered for.
        classAccessorsMap.put(EditorActivity.class, $EditorActivity_EventAccessor.class);
        classAccessorsMap.put(UiState.class, $UiState_EventAccessor.class);
        classAccessorsMap.put(UiStateMenu.class, $UiStateMenu_EventAccessor.class);
        classAccessorsMap.put(ColorOptionToolPanel.class, $ColorOptionToolPanel_EventAccessor.class);
        // Full package names stand in for imports here; the entry works like its neighbours.
        classAccessorsMap.put(ly.img.android.pesdk.ui.panels.BrushToolPanel.class, ly.img.android.pesdk.ui.panels.$BrushToolPanel_EventAccessor.class);
        classAccessorsMap.put(MenuToolPanel.class, $MenuToolPanel_EventAccessor.class);
        classAccessorsMap.put(AdjustmentToolPanel.class, $AdjustmentToolPanel_EventAccessor.class);
        classAccessorsMap.put(TextOptionToolPanel.class, $TextOptionToolPanel_EventAccessor.class);
        classAccessorsMap.put(ly.img.android.pesdk.ui.panels.TextDesignOptionToolPanel.class, ly.img.android.pesdk.ui.panels.$TextDesignOptionToolPanel_EventAccessor.class);
        classAccessorsMap.put(TransformToolPanel.class, $TransformToolPanel_EventAccessor.class);
        classAccessorsMap.put(StickerOptionToolPanel.class, $StickerOptionToolPanel_EventAccessor.class);
        // A view holder is keyed here beside the panels and widgets, so the map is not limited to
        // views and panels.
        classAccessorsMap.put(ColorViewHolder.class, $ColorViewHolder_EventAccessor.class);
        classAccessorsMap.put(EditorRootView.class, $EditorRootView_EventAccessor.class);
        classAccessorsMap.put(ImgLyTitleBar.class, $ImgLyTitleBar_EventAccessor.class);
        classAccessorsMap.put(ProgressView.class, $ProgressView_EventAccessor.class);
        classAccessorsMap.put(ToolContainer.class, $ToolContainer_EventAccessor.class);
        // The text and icon variants of the accept and cancel buttons are separate classes, so
        // each one needs its own entry.
        classAccessorsMap.put(AcceptButton.class, $AcceptButton_EventAccessor.class);
        classAccessorsMap.put(AcceptTextButton.class, $AcceptTextButton_EventAccessor.class);
        classAccessorsMap.put(CancelButton.class, $CancelButton_EventAccessor.class);
        classAccessorsMap.put(CancelTextButton.class, $CancelTextButton_EventAccessor.class);
        // The backend modules without a map of their own.
        classAccessorsMap.put(ly.img.android.pesdk.backend.operator.rox.RoxAdjustOperation.class, ly.img.android.pesdk.backend.operator.rox.$RoxAdjustOperation_EventAccessor.class);
        // The rox operations are keyed by their own classes even though they live in the backend
        // package, so the lookup for them goes through this map.
        classAccessorsMap.put(ly.img.android.pesdk.backend.operator.rox.RoxClarityOperation.class, ly.img.android.pesdk.backend.operator.rox.$RoxClarityOperation_EventAccessor.class);
        classAccessorsMap.put(ly.img.android.pesdk.backend.operator.rox.RoxSharpnessOperation.class, ly.img.android.pesdk.backend.operator.rox.$RoxSharpnessOperation_EventAccessor.class);
        classAccessorsMap.put(ly.img.android.pesdk.backend.operator.rox.RoxFocusOperation.class, ly.img.android.pesdk.backend.operator.rox.$RoxFocusOperation_EventAccessor.class);
        // Three layer classes follow, each with the accessor beside it in the layer package.
        classAccessorsMap.put(ly.img.android.pesdk.backend.layer.FocusUILayer.class, ly.img.android.pesdk.backend.layer.$FocusUILayer_EventAccessor.class);
        classAccessorsMap.put(ly.img.android.pesdk.backend.layer.StickerGlLayer.class, ly.img.android.pesdk.backend.layer.$StickerGlLayer_EventAccessor.class);
        classAccessorsMap.put(ly.img.android.pesdk.backend.layer.TextGlLayer.class, ly.img.android.pesdk.backend.layer.$TextGlLayer_EventAccessor.class);
        // The filter and frame modules' maps add their entries when they load.
        ly.img.android.pesdk.ui.filter.events.$EventAccessorMap.classAccessorsMap.size();
        // As with the filter read above it, the size() result is discarded. Reading the static
        // field makes the frame module's map class initialize now, as part of this initializer,
        // rather than on its own first use.
        ly.img.android.pesdk.ui.frame.events.$EventAccessorMap.classAccessorsMap.size();
    }
}
