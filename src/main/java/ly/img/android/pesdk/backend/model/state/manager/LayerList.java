/*
 * Layer list whose reported size and index access include one extra watermark entry after the real
 * layers when the product has a watermark. That entry is never stored in the backing ArrayList:
 * get returns it for index super.size(), and add rejects it. Iteration goes through a static pool
 * of at most 100 Itr objects shared by all LayerList instances. An iterator returns itself to the
 * pool when hasNext first finds it exhausted, and obtainIterator takes pooled iterators back out.
 */
package ly.img.android.pesdk.backend.model.state.manager;

import java.util.ArrayList;
import java.util.Iterator;

import ly.img.android.pesdk.backend.layer.WatermarkGlLayer;
import ly.img.android.pesdk.backend.layer.base.LayerI;
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;

/**
 * A layer list that appends a watermark layer at the end if the product has one.
 */

public final class LayerList extends ArrayList<AbsLayerSettings> {
    /**
     * Fixed at construction from the product, so the extra entry never appears or disappears
     * later.
     */
    private final boolean hasWatermark;

    /**
     * Inner settings for the watermark layer. It builds a WatermarkGlLayer from the list settings'
     * handler, stays out of parcels, reports no tool id and no non-default values, and is not a
     * singleton.
     */
    private class WatermarkLayerSettings extends AbsLayerSettings {
        LayerListSettings layerListSettings;

        private WatermarkLayerSettings(LayerListSettings layerListSettings) {
            this.layerListSettings = layerListSettings;
        }

        @Override
        protected LayerI createLayer() {
            return new WatermarkGlLayer(layerListSettings.getSettingsHandler());
        }

        @Override
        protected boolean hasStateHandler() {
            // Binds to the list settings' handler the first time it is found unbound, then always
            // reports true.
            if (!super.hasStateHandler()) {
                crossBind(layerListSettings.getSettingsHandler());
            }
            return true;
        }

        @Override
        public boolean equals(Object o) {
            // Equality depends only on the class, so any two watermark settings are equal and
            // share one hash code.
            if (this == o) {
                return true;
            }
            return o != null && getClass() == o.getClass();
        }

        @Override
        public int hashCode() {
            return getClass().hashCode();
        }

        @Override
        public boolean excludeInParcel() {
            return true;
        }

        @Override
        public String getLayerToolId() {
            return null;
        }

        @Override
        public boolean hasNonDefaults() {
            return false;
        }

        @Override
        public boolean isSingleton() {
            return false;
        }
    }

    private AbsLayerSettings watermarkSettings;

    public LayerList(LayerListSettings layerListSettings) {
        hasWatermark = layerListSettings.getProduct().hasWatermark();
        watermarkSettings = hasWatermark ? new WatermarkLayerSettings(layerListSettings) : null;
    }

    @Override
    public AbsLayerSettings get(int index) {
        // With two real layers and a watermark, size() is 3, get(2) returns the watermark and
        // get(3) falls through to the backing list.
        if (index == super.size() && hasWatermark) {
            return watermarkSettings;
        }

        return super.get(index);
    }

    @Override
    public boolean add(AbsLayerSettings object) {
        // Blocks the watermark settings from entering the backing list, where it would appear
        // twice.
        if (object instanceof WatermarkLayerSettings) {
            return false;
        }

        return super.add(object);
    }

    /**
     * @return Returns the index of the top layer
     */
    public int topLayerIndex() {
        // Counts real layers only, so the watermark is never the top layer, and an empty list
        // gives -1.
        return super.size() - 1;
    }

    @Override
    public int size() {
        // Adds one slot for the watermark entry.
        return super.size() + (hasWatermark ? 1 : 0);
    }

    @Override
    public final Iterator<AbsLayerSettings> iterator() {
        return obtainIterator();
    }

    private static final int REUSE_COUNT = 100;
    /**
     * Static, so the pool is shared by every LayerList, and all access to it synchronizes on the
     * array.
     */
    private static final LayerList.Itr[] reusePool = new LayerList.Itr[REUSE_COUNT];

    /**
     * Returns a recycled iterator from the pool if one is free, otherwise a new one.
     */
    public LayerList.Itr obtainIterator() {
        // Scans for the first non-null slot and clears it, and a slot taken this way leaves the
        // pool whether or not its iterator is marked recycled. Only a recycled one is rebound and
        // returned, otherwise a new iterator is made.
        synchronized (reusePool) {
            for (int i = 0; i < REUSE_COUNT; i++) {
                LayerList.Itr cachedInstance = reusePool[i];
                if (cachedInstance != null) {
                    reusePool[i] = null;
                    if (cachedInstance.isRecycled) {
                        cachedInstance.init(this);
                        return cachedInstance;
                    }
                }
            }
        }
        return new LayerList.Itr(this);
    }

    /**
     * Pooled iterator, put back into the pool once it is exhausted.
     */
    private static class Itr implements Iterator<AbsLayerSettings> {
        private volatile boolean isRecycled = false;
        private LayerList layerList = null;
        private int limit = 0;
        private int cursor = 0;

        Itr(LayerList layerList) {
            init(layerList);
        }

        public void init(LayerList layerList) {
            this.layerList = layerList;
            // The limit is captured once, so it counts the watermark entry, and size changes after
            // this point do not change how far the iterator runs.
            this.limit = layerList.size();
            this.cursor = 0;
        }

        @Override
        public boolean hasNext() {
            if (cursor < limit) {
                return true;
            }
            // Exhaustion is the only point that returns the iterator to the pool, so an iterator
            // abandoned early is never pooled.
            recycle();
            return false;
        }

        public void recycle() {
            if (!isRecycled) {
                synchronized (reusePool) {
                    isRecycled = true;
                    layerList = null;
                    // Takes the first empty slot; when all 100 slots are full the iterator is
                    // simply dropped.
                    for (int i = 0; i < REUSE_COUNT; i++) {
                        LayerList.Itr cachedInstance = reusePool[i];
                        if (cachedInstance == null) {
                            reusePool[i] = this;
                            break;
                        }
                    }
                }
            }
        }

        @Override
        public AbsLayerSettings next() {
            LayerList layerList = this.layerList;
            // After recycling, layerList is null, so next returns null instead of reading from a
            // list.
            return layerList != null ? layerList.get(cursor++) : null;
        }
    }
}
