/*
 * Registers the event accessor classes for the two frame tool panels in classAccessorsMap, the
 * same HashMap object held by ly.img.android.events.$EventAccessorMap, so both entries are visible
 * through that class too.
 */
package ly.img.android.pesdk.ui.frame.events;

import java.util.HashMap;

import ly.img.android.pesdk.ui.panels.$FrameOptionToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.$FrameToolPanel_EventAccessor;
import ly.img.android.pesdk.ui.panels.FrameOptionToolPanel;
import ly.img.android.pesdk.ui.panels.FrameToolPanel;

public final class $EventAccessorMap {
    public static final HashMap<Class<?>, Class<?>> classAccessorsMap = ly.img.android.events.$EventAccessorMap.classAccessorsMap;

    static {
        //noinspection ResultOfMethodCallIgnored
        ly.img.android.pesdk.ui.events.$EventAccessorMap.classAccessorsMap.size();
        //noinspection ResultOfMethodCallIgnored
        ly.img.android.events.$EventAccessorMap.classAccessorsMap.size();
        //noinspection ResultOfMethodCallIgnored
        ly.img.android.pesdk.backend.frame.events.$EventAccessorMap.classAccessorsMap.size();
        // The size() calls above only force three other map classes to initialise, so their static
        // registrations are done before these two puts run.
        classAccessorsMap.put(FrameOptionToolPanel.class, $FrameOptionToolPanel_EventAccessor.class);
        classAccessorsMap.put(FrameToolPanel.class, $FrameToolPanel_EventAccessor.class);
    }
}
