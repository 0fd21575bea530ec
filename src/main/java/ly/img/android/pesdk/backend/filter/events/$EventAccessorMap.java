package ly.img.android.pesdk.backend.filter.events;

import java.util.HashMap;

import ly.img.android.pesdk.backend.operator.preview.$GlFilterOperation_EventAccessor;
import ly.img.android.pesdk.backend.operator.preview.GlFilterOperation;
import ly.img.android.pesdk.backend.operator.rox.$RoxFilterOperation_EventAccessor;
import ly.img.android.pesdk.backend.operator.rox.RoxFilterOperation;

/**
 * Event accessors of the backend filter module, put into the registry map shared with the core
 * map.
 */
public final class $EventAccessorMap {
    public static final HashMap<Class<?>, Class<?>> classAccessorsMap = ly.img.android.events.$EventAccessorMap.classAccessorsMap;

    static {
        //noinspection ResultOfMethodCallIgnored
        ly.img.android.events.$EventAccessorMap.classAccessorsMap.size();
        classAccessorsMap.put(RoxFilterOperation.class, $RoxFilterOperation_EventAccessor.class);
        classAccessorsMap.put(GlFilterOperation.class, $GlFilterOperation_EventAccessor.class);
    }
}
