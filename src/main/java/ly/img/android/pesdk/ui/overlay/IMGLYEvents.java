/*
 * Lists the event name strings that can be listened for, each in the form StateClass.EVENT, and
 * extends ImglyEventDispatcher bound to a StateHandler. For a listener object, getEventSetClass
 * finds the accessor class by looking up the object's class and then each superclass in turn in
 * the overlay events classAccessorsMap. init starts three INIT classes with the same settings
 * holder. Some constants share a string value, so they are aliases for one event.
 */
package ly.img.android.pesdk.ui.overlay;

import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;
import ly.img.android.pesdk.backend.model.state.manager.SettingsHolderInterface;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.overlay.events.$EventAccessorMap;

/**
 * Contains the names of the events which can be listened for in PESDK.
 */
public class IMGLYEvents extends ImglyEventDispatcher {
    /**
     * The StateHandler goes straight to ImglyEventDispatcher; this class adds no state of its own.
     */
    public IMGLYEvents(StateHandler stateHandler) { super(stateHandler); }

    /**
     * Events are identified by these string values, not by the constant names; accessor classes
     * test the same strings, for example $UiStateMenu_EventAccessor checks the value of
     * LayerListSettings_SELECTED_LAYER, so a changed value would no longer equal the name they
     * check.
     */
    public static final String EditorShowState_TRANSFORMATION = "EditorShowState.TRANSFORMATION";

    public static final String EditorShowState_LAYER_TOUCH_START = "EditorShowState.LAYER_TOUCH_START";

    public static final String EditorShowState_LAYER_TOUCH_END = "EditorShowState.LAYER_TOUCH_END";

    public static final String EditorShowState_LAYER_DOUBLE_TAPPED = "EditorShowState.LAYER_DOUBLE_TAPPED";

    public static final String EditorShowState_CANCELED_LAYER_EVENT = "EditorShowState.CANCELED_LAYER_EVENT";

    public static final String LayerListSettings_SELECTED_LAYER = "LayerListSettings.SELECTED_LAYER";

    public static final String LayerListSettings_RESELECTED_LAYER = "LayerListSettings.RESELECTED_LAYER";

    public static final String LayerListSettings_LAYER_LIST = "LayerListSettings.LAYER_LIST";

    public static final String LayerListSettings_ADD_LAYER = "LayerListSettings.ADD_LAYER";

    public static final String LayerListSettings_REMOVE_LAYER = "LayerListSettings.REMOVE_LAYER";

    public static final String LayerListSettings_BRING_TO_FRONT = "LayerListSettings.BRING_TO_FRONT";

    public static final String LayerListSettings_ACTIVE_LAYER = "LayerListSettings.ACTIVE_LAYER";

    public static final String LayerListSettings_PREVIEW_DIRTY = "LayerListSettings.PREVIEW_DIRTY";

    public static final String LayerListSettings_BACKGROUND_COLOR = "LayerListSettings.BACKGROUND_COLOR";

    /**
     * Several groups define a STATE_REVERTED name, here for LayerListSettings and below for
     * TransformSettings, TrimSettings, ColorPipetteState, OverlaySettings and LoadSettings; the
     * class prefix makes each one a separate string.
     */
    public static final String LayerListSettings_STATE_REVERTED = "LayerListSettings.STATE_REVERTED";

    /**
     * EditorShowState names are split into two blocks, the layer touch ones above and these; both
     * share the EditorShowState prefix, and their order in the file has no effect.
     */
    public static final String EditorShowState_IMAGE_RECT = "EditorShowState.IMAGE_RECT";

    public static final String EditorShowState_CHANGE_SIZE = "EditorShowState.CHANGE_SIZE";

    public static final String EditorShowState_IS_READY = "EditorShowState.IS_READY";

    public static final String EditorShowState_PREVIEW_IS_READY = "EditorShowState.PREVIEW_IS_READY";

    /**
     * EditorShowState_PREVIEW_DIRTY and LayerListSettings_PREVIEW_DIRTY differ only in their
     * prefix, so they are two distinct event names.
     */
    public static final String EditorShowState_PREVIEW_DIRTY = "EditorShowState.PREVIEW_DIRTY";

    public static final String EditorShowState_PREVIEW_RENDERED = "EditorShowState.PREVIEW_RENDERED";

    public static final String EditorShowState_UI_OVERLAY_INVALID = "EditorShowState.UI_OVERLAY_INVALID";

    public static final String EditorShowState_PAUSE = "EditorShowState.PAUSE";

    public static final String EditorShowState_RESUME = "EditorShowState.RESUME";

    public static final String EditorShowState_STAGE_OVERLAP = "EditorShowState.STAGE_OVERLAP";

    public static final String EditorShowState_SHUTDOWN = "EditorShowState.SHUTDOWN";

    public static final String EditorShowState_CANVAS_MODE = "EditorShowState.CANVAS_MODE";

    public static final String EditorShowState_EDIT_MODE = "EditorShowState.EDIT_MODE";

    /**
     * TransformSettings_TRANSFORMATION and EditorShowState_TRANSFORMATION are distinct strings
     * despite the shared suffix.
     */
    public static final String TransformSettings_TRANSFORMATION = "TransformSettings.TRANSFORMATION";

    public static final String TransformSettings_CROP_RECT = "TransformSettings.CROP_RECT";

    public static final String TransformSettings_CROP_RECT_TRANSLATE = "TransformSettings.CROP_RECT_TRANSLATE";

    public static final String TransformSettings_ROTATION = "TransformSettings.ROTATION";

    public static final String TransformSettings_ASPECT = "TransformSettings.ASPECT";

    public static final String TransformSettings_HORIZONTAL_FLIP = "TransformSettings.HORIZONTAL_FLIP";

    public static final String TransformSettings_ORIENTATION = "TransformSettings.ORIENTATION";

    public static final String TransformSettings_ORIENTATION_OFFSET = "TransformSettings.ORIENTATION_OFFSET";

    public static final String TransformSettings_STATE_REVERTED = "TransformSettings.STATE_REVERTED";

    public static final String TrimSettings_STATE_REVERTED = "TrimSettings.STATE_REVERTED";

    public static final String TrimSettings_MIN_TIME = "TrimSettings.MIN_TIME";

    public static final String TrimSettings_MAX_TIME = "TrimSettings.MAX_TIME";

    public static final String TrimSettings_START_TIME = "TrimSettings.START_TIME";

    public static final String TrimSettings_END_TIME = "TrimSettings.END_TIME";

    public static final String TrimSettings_MUTE_STATE = "TrimSettings.MUTE_STATE";

    public static final String ColorPipetteState_COLOR = "ColorPipetteState.COLOR";

    public static final String ColorPipetteState_POSITION = "ColorPipetteState.POSITION";

    public static final String ColorPipetteState_SMOOTH_COLOR = "ColorPipetteState.SMOOTH_COLOR";

    public static final String ColorPipetteState_STATE_REVERTED = "ColorPipetteState.STATE_REVERTED";

    public static final String UiState_TOOL_MODE = "UiState.TOOL_MODE";

    /**
     * ProgressState has its own EXPORT_START and EXPORT_FINISH names, distinct from
     * EditorSaveState_EXPORT_START and EditorSaveState_EXPORT_DONE further down.
     */
    public static final String ProgressState_LOADING_START = "ProgressState.LOADING_START";

    public static final String ProgressState_LOADING_FINISH = "ProgressState.LOADING_FINISH";

    public static final String ProgressState_EXPORT_START = "ProgressState.EXPORT_START";
    public static final String ProgressState_EXPORT_FINISH = "ProgressState.EXPORT_FINISH";

    public static final String ProgressState_EXPORT_PROGRESS = "ProgressState.EXPORT_PROGRESS";
    public static final String ProgressState_PREVIEW_BUSY = "ProgressState.PREVIEW_BUSY";
    public static final String ProgressState_PREVIEW_IDLE = "ProgressState.PREVIEW_IDLE";

    public static final String VideoState_PRESENTATION_TIME = "VideoState.PRESENTATION_TIME";

    public static final String VideoState_SEEK_START = "VideoState.SEEK_START";
    public static final String VideoState_SEEK_STOP = "VideoState.SEEK_STOP";

    public static final String VideoState_REQUEST_NEXT_FRAME = "VideoState.REQUEST_NEXT_FRAME";

    public static final String VideoState_REQUEST_SEEK = "VideoState.REQUEST_SEEK";

    public static final String VideoState_VIDEO_SELECTED = "VideoState.VIDEO_SELECTED";

    public static final String VideoState_VIDEO_START = "VideoState.VIDEO_START";

    public static final String VideoState_VIDEO_STOP = "VideoState.VIDEO_STOP";

    public static final String OverlaySettings_BLEND_MODE = "OverlaySettings.BLEND_MODE";

    public static final String OverlaySettings_POSITION = "OverlaySettings.POSITION";

    public static final String OverlaySettings_INTENSITY = "OverlaySettings.INTENSITY";

    public static final String OverlaySettings_BACKDROP = "OverlaySettings.BACKDROP";

    public static final String OverlaySettings_STATE_REVERTED = "OverlaySettings.STATE_REVERTED";

    public static final String OverlaySettings_PLACEMENT_INVALID = "OverlaySettings.PLACEMENT_INVALID";

    public static final String AbstractSaveSettings_OUTPUT_URI = "AbstractSaveSettings.OUTPUT_URI";

    public static final String AbstractSaveSettings_JPEG_QUALITY = "AbstractSaveSettings.JPEG_QUALITY";

    public static final String WatermarkSettings_ALIGNMENT = "WatermarkSettings.ALIGNMENT";

    public static final String WatermarkSettings_IMAGE = "WatermarkSettings.IMAGE";

    public static final String WatermarkSettings_INSET = "WatermarkSettings.INSET";

    public static final String WatermarkSettings_SIZE = "WatermarkSettings.SIZE";

    /**
     * EditorLoadSettings_SOURCE_IMAGE holds the same string as LoadSettings_SOURCE below, so the
     * two constants name a single event and either one can be used.
     */
    public static final String EditorLoadSettings_SOURCE_IMAGE = "LoadSettings.SOURCE";

    public static final String LoadSettings_SOURCE = "LoadSettings.SOURCE";

    public static final String LoadSettings_STATE_REVERTED = "LoadSettings.STATE_REVERTED";

    /**
     * Despite the EditorLoadSettings prefix, this value is the LoadState.SOURCE_INFO name,
     * identical to LoadState_SOURCE_INFO.
     */
    public static final String EditorLoadSettings_SOURCE_IMAGE_INFO = "LoadState.SOURCE_INFO";

    /**
     * Same value as LoadState_SOURCE_IS_BROKEN, so this is another alias for that event.
     */
    public static final String EditorLoadSettings_IMAGE_IS_BROKEN = "LoadState.SOURCE_IS_BROKEN";

    public static final String LoadState_IS_READY = "LoadState.IS_READY";

    public static final String LoadState_SOURCE_INFO = "LoadState.SOURCE_INFO";

    public static final String LoadState_SOURCE_IS_BROKEN = "LoadState.SOURCE_IS_BROKEN";

    public static final String LoadState_SOURCE_IS_UNSUPPORTED = "LoadState.SOURCE_IS_UNSUPPORTED";

    public static final String EditorSaveState_EXPORT_START = "EditorSaveState.EXPORT_START";

    public static final String EditorSaveState_EXPORT_DONE = "EditorSaveState.EXPORT_DONE";

    public static final String EditorSaveState_EXPORT_START_IN_BACKGROUND = "EditorSaveState.EXPORT_START_IN_BACKGROUND";

    public static final String HistoryState_CURRENT_STATE_UPDATED = "HistoryState.CURRENT_STATE_UPDATED";

    public static final String HistoryState_HISTORY_CREATED = "HistoryState.HISTORY_CREATED";

    public static final String HistoryState_HISTORY_LEVEL_LIST_CREATED = "HistoryState.HISTORY_LEVEL_LIST_CREATED";

    public static final String HistoryState_REDO = "HistoryState.REDO";

    public static final String HistoryState_UNDO = "HistoryState.UNDO";


    public static final String UiStateMenu_REFRESH_PANEL = "UiStateMenu.REFRESH_PANEL";

    /**
     * This value is the one listed in the synchrony names of $UiState_EventAccessor, whose handler
     * passes the UiStateMenu model to UiState.setToolState.
     */
    public static final String UiStateMenu_TOOL_STACK_CHANGED = "UiStateMenu.TOOL_STACK_CHANGED";

    public static final String UiStateMenu_ENTER_GROUND = "UiStateMenu.ENTER_GROUND";

    public static final String UiStateMenu_ENTER_TOOL = "UiStateMenu.ENTER_TOOL";

    public static final String UiStateMenu_LEAVE_TOOL = "UiStateMenu.LEAVE_TOOL";

    public static final String UiStateMenu_LEAVE_AND_REVERT_TOOL = "UiStateMenu.LEAVE_AND_REVERT_TOOL";

    public static final String UiStateMenu_CANCEL_AND_LEAVE = "UiStateMenu.CANCEL_AND_LEAVE";

    public static final String UiStateMenu_ACCEPT_AND_LEAVE = "UiStateMenu.ACCEPT_AND_LEAVE";

    public static final String UiStateMenu_ACCEPT_CLICKED = "UiStateMenu.ACCEPT_CLICKED";

    public static final String UiStateMenu_CANCEL_CLICKED = "UiStateMenu.CANCEL_CLICKED";

    public static final String UiStateMenu_CLOSE_CLICKED = "UiStateMenu.CLOSE_CLICKED";

    public static final String UiStateMenu_SAVE_CLICKED = "UiStateMenu.SAVE_CLICKED";

    public static final String UiConfigOverlay_CONFIG_DIRTY = "UiConfigOverlay_CONFIG_DIRTY";

    public static final String SmartStickerConfig_WEATHER_PROVIDER_UPDATE = "SmartStickerConfig.WEATHER_PROVIDER_UPDATE";

    /**
     * @see ImglyEventDispatcher#getEventSetClass(Object)
     */
    @Override
    protected Class<?> getEventSetClass(Object object) {
        // Starts from the runtime class, so a subclass instance is matched even when only one of
        // its superclasses has an accessor entry.
        Class<?> objectClass = object.getClass();
        Class<?> accessorClass = $EventAccessorMap.classAccessorsMap.get(objectClass);
        // The do-while checks the first lookup before climbing. Example: for class C extends B
        // with only B mapped, get(C) is null, the loop moves to B and gets its accessor, and the
        // next pass breaks. With no entry anywhere, the walk ends after looking up Object.class
        // and returns null.
        do { // Find the correct accessor class
            if (accessorClass != null) break;

            // For an object whose class is Object itself, getSuperclass gives null; HashMap
            // accepts a null key, so the lookup returns null unless a null key was stored, and the
            // loop condition then stops the walk.
            objectClass = objectClass.getSuperclass();
            accessorClass = $EventAccessorMap.classAccessorsMap.get(objectClass);
        } while (objectClass != null && objectClass != Object.class);

        // Null means no accessor class was found for the class or any of its superclasses.
        return accessorClass;
    }

    @Override
    public void init(SettingsHolderInterface settings) {
        // The three INIT objects are created only for what their constructors do with settings,
        // and no reference is kept. They run in this order: this package's INIT, then the backend
        // overlay one, then the ui one.
        new INIT(settings);
        new ly.img.android.pesdk.backend.overlay.INIT(settings);
        new ly.img.android.pesdk.ui.INIT(settings);
    }
}
