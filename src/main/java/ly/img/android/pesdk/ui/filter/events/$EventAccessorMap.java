/*
 * Adds the accessor class for ImageFilterViewHolder to classAccessorsMap, which is the very
 * HashMap object held by ly.img.android.events.$EventAccessorMap, so the entry is also visible
 * through that class.
 */
package ly.img.android.pesdk.ui.filter.events;

import java.util.HashMap;

import ly.img.android.pesdk.ui.viewholder.$ImageFilterViewHolder_EventAccessor;
import ly.img.android.pesdk.ui.viewholder.ImageFilterViewHolder;

public final class $EventAccessorMap {
    public static final HashMap<Class<?>, Class<?>> classAccessorsMap = ly.img.android.events.$EventAccessorMap.classAccessorsMap;

    static {
        //noinspection ResultOfMethodCallIgnored
        ly.img.android.events.$EventAccessorMap.classAccessorsMap.size();
        //noinspection ResultOfMethodCallIgnored
        ly.img.android.pesdk.ui.events.$EventAccessorMap.classAccessorsMap.size();
        //noinspection ResultOfMethodCallIgnored
        ly.img.android.pesdk.backend.filter.events.$EventAccessorMap.classAccessorsMap.size();
        // Runs after the three size() calls above, whose results are ignored; those calls only
        // make the other map classes initialise and run their own static registrations first.
        classAccessorsMap.put(ImageFilterViewHolder.class, $ImageFilterViewHolder_EventAccessor.class);
    }
}
