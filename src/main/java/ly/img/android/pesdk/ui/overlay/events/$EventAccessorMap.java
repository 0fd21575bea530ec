package ly.img.android.pesdk.ui.overlay.events;

import java.util.HashMap;

import ly.img.android.pesdk.ui.viewholder.$OverlayViewHolder_EventAccessor;
import ly.img.android.pesdk.ui.viewholder.OverlayViewHolder;

/**
 * This class is used has fast access index
 * to link any synchrony type instance (Activity,
 * Fragment etc.) to his appropriate {@link EventAccessor EventAccessors}.
 *
 */

public final class $EventAccessorMap {

    /**
     * Shared map from a class to its event accessor class.
     */
    public static final HashMap<Class<?>, Class<?>> classAccessorsMap;

    static {
        // The overlay map is the same object as the core map, so the put below adds to the map
        // every module reads.
        classAccessorsMap = ly.img.android.events.$EventAccessorMap.classAccessorsMap;
        // Reading each module's map forces its class to load and run its static block first, so
        // their entries are registered before this one.
        ly.img.android.pesdk.ui.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.pesdk.backend.overlay.events.$EventAccessorMap.classAccessorsMap.size();
        ly.img.android.events.$EventAccessorMap.classAccessorsMap.size();
        // A second put with the same key replaces the accessor class; one map holds one accessor
        // per target class.
        classAccessorsMap.put(OverlayViewHolder.class, $OverlayViewHolder_EventAccessor.class);
    }


}
