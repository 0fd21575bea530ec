package ly.img.android.pesdk.backend.frame.events;

import java.util.HashMap;

import ly.img.android.pesdk.backend.layer.$FrameGlLayer_EventAccessor;
import ly.img.android.pesdk.backend.layer.FrameGlLayer;
import ly.img.android.pesdk.backend.model.state.$FrameSettings_EventAccessor;
import ly.img.android.pesdk.backend.model.state.FrameSettings;

/**
 * Event accessors of the backend frame module, put into the registry map shared with the core
 * map.
 */
public final class $EventAccessorMap {
    public static final HashMap<Class<?>, Class<?>> classAccessorsMap = ly.img.android.events.$EventAccessorMap.classAccessorsMap;

    static {
        //noinspection ResultOfMethodCallIgnored
        ly.img.android.events.$EventAccessorMap.classAccessorsMap.size();
        classAccessorsMap.put(FrameGlLayer.class, $FrameGlLayer_EventAccessor.class);
        classAccessorsMap.put(FrameSettings.class, $FrameSettings_EventAccessor.class);
    }
}
