/*
 * Runs a block over the layer settings list while holding the layer read lock, releasing it in
 * finally even when the block throws.
 */
package ly.img.android.pesdk.kotlin_extension

import ly.img.android.pesdk.backend.model.state.AbsLayerSettings
import ly.img.android.pesdk.backend.model.state.LayerListSettings

inline fun LayerListSettings.layerReadLock(block: (List<AbsLayerSettings>) -> Unit) {
  acquireLayerReadLock()
  try {
    return block(layerSettingsList)
  } finally {
    releaseLayerReadLock()
  }
}
