/*
 * Holds one lookup table that links sixteen event-related classes to their matching
 * $..._EventAccessor classes. These cover GL and UI layers, editor state and settings models,
 * operations and views. The table is filled once, in a static initializer, when the class is first
 * loaded, and it is never changed by this code afterwards. Each key is an exact class object, so a
 * lookup with a subclass does not find its parent's entry.
 */
package ly.img.android.events;

import java.util.HashMap;

import ly.img.android.opengl.egl.$GLSurfaceView_EventAccessor;
import ly.img.android.opengl.egl.GLSurfaceView;
import ly.img.android.pesdk.backend.layer.$TransformUILayer_EventAccessor;
import ly.img.android.pesdk.backend.layer.TransformUILayer;
import ly.img.android.pesdk.backend.layer.base.$GlLayerBase_EventAccessor;
import ly.img.android.pesdk.backend.layer.base.$UILayer_EventAccessor;
import ly.img.android.pesdk.backend.layer.base.GlLayerBase;
import ly.img.android.pesdk.backend.layer.base.UILayer;
import ly.img.android.pesdk.backend.model.state.$EditorShowState_EventAccessor;
import ly.img.android.pesdk.backend.model.state.$LayerListSettings_EventAccessor;
import ly.img.android.pesdk.backend.model.state.$LoadState_EventAccessor;
import ly.img.android.pesdk.backend.model.state.$TransformSettings_EventAccessor;
import ly.img.android.pesdk.backend.model.state.$VideoState_EventAccessor;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.VideoState;
import ly.img.android.pesdk.backend.operator.rox.$RoxCropMaskOperation_EventAccessor;
import ly.img.android.pesdk.backend.operator.rox.$RoxLayerCombineOperation_EventAccessor;
import ly.img.android.pesdk.backend.operator.rox.$RoxLoadOperation_EventAccessor;
import ly.img.android.pesdk.backend.operator.rox.$RoxScreenOperation_EventAccessor;
import ly.img.android.pesdk.backend.operator.rox.$RoxWatermarkOperation_EventAccessor;
import ly.img.android.pesdk.backend.operator.rox.RoxCropMaskOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxLayerCombineOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxLoadOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxScreenOperation;
import ly.img.android.pesdk.backend.operator.rox.RoxWatermarkOperation;
import ly.img.android.pesdk.backend.views.$GlGround_EventAccessor;
import ly.img.android.pesdk.backend.views.GlGround;
import ly.img.android.pesdk.backend.views.abstracts.$ImgLyUITextureView_EventAccessor;
import ly.img.android.pesdk.backend.views.abstracts.ImgLyUITextureView;

/**
 * Acts only as a holder for the static map.
 */
public final class $EventAccessorMap {

    /**
     * Keys are the event-receiving classes and values are their accessor classes. The map is
     * public and mutable, and it is shared across all threads once the class has been initialized.
     */
    public static final HashMap<Class<?>, Class<?>> classAccessorsMap = new HashMap<>();

    static {
        // Each put registers one pair. Adding a new event-receiving class means adding its pair
        // here. A duplicate key would silently replace the earlier accessor.
        classAccessorsMap.put(GlLayerBase.class, $GlLayerBase_EventAccessor.class);
        classAccessorsMap.put(TransformUILayer.class, $TransformUILayer_EventAccessor.class);
        classAccessorsMap.put(TransformSettings.class, $TransformSettings_EventAccessor.class);
        classAccessorsMap.put(GlGround.class, $GlGround_EventAccessor.class);
        classAccessorsMap.put(UILayer.class, $UILayer_EventAccessor.class);
        classAccessorsMap.put(VideoState.class, $VideoState_EventAccessor.class);
        classAccessorsMap.put(GLSurfaceView.class, $GLSurfaceView_EventAccessor.class);
        classAccessorsMap.put(ImgLyUITextureView.class, $ImgLyUITextureView_EventAccessor.class);
        classAccessorsMap.put(RoxCropMaskOperation.class, $RoxCropMaskOperation_EventAccessor.class);
        classAccessorsMap.put(RoxLoadOperation.class, $RoxLoadOperation_EventAccessor.class);
        classAccessorsMap.put(EditorShowState.class, $EditorShowState_EventAccessor.class);
        classAccessorsMap.put(LayerListSettings.class, $LayerListSettings_EventAccessor.class);
        classAccessorsMap.put(RoxLayerCombineOperation.class, $RoxLayerCombineOperation_EventAccessor.class);
        classAccessorsMap.put(RoxScreenOperation.class, $RoxScreenOperation_EventAccessor.class);
        classAccessorsMap.put(LoadState.class, $LoadState_EventAccessor.class);
        classAccessorsMap.put(RoxWatermarkOperation.class, $RoxWatermarkOperation_EventAccessor.class);
    }
}
