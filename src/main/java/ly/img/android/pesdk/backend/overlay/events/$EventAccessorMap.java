package ly.img.android.pesdk.backend.overlay.events;

import java.util.HashMap;

import ly.img.android.pesdk.backend.layer.$OverlayGlLayer_EventAccessor;
import ly.img.android.pesdk.backend.layer.OverlayGlLayer;

/**
 * Event accessors of the backend overlay module, put into the registry map shared with the core
 * map.
 */
public final class $EventAccessorMap {
    public static final HashMap<Class<?>, Class<?>> classAccessorsMap = ly.img.android.events.$EventAccessorMap.classAccessorsMap;

    static {
        //noinspection ResultOfMethodCallIgnored
        ly.img.android.events.$EventAccessorMap.classAccessorsMap.size();
        classAccessorsMap.put(OverlayGlLayer.class, $OverlayGlLayer_EventAccessor.class);
    }
}
