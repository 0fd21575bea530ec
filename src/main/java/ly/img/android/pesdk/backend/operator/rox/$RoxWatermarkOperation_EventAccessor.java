/*
 * Routes the four WatermarkSettings change events to a RoxWatermarkOperation, all on the
 * synchronous path, since the main-thread and worker-thread lists are empty. Each change
 * invalidates only the part it affects: the image source, the image size or the position, which
 * inset and alignment both share.
 */
package ly.img.android.pesdk.backend.operator.rox;

import ly.img.android.events.$EventCall_WatermarkSettings_ALIGNMENT;
import ly.img.android.events.$EventCall_WatermarkSettings_IMAGE;
import ly.img.android.events.$EventCall_WatermarkSettings_INSET;
import ly.img.android.events.$EventCall_WatermarkSettings_SIZE;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;

@Deprecated
public class $RoxWatermarkOperation_EventAccessor
  extends $EventSet
  implements $EventCall_WatermarkSettings_IMAGE.Synchrony<RoxWatermarkOperation>, $EventCall_WatermarkSettings_SIZE.Synchrony<RoxWatermarkOperation>, $EventCall_WatermarkSettings_INSET.Synchrony<RoxWatermarkOperation>, $EventCall_WatermarkSettings_ALIGNMENT.Synchrony<RoxWatermarkOperation>
{
  private static final String[] synchronyEventNames = { "WatermarkSettings.IMAGE", "WatermarkSettings.SIZE", "WatermarkSettings.INSET", "WatermarkSettings.ALIGNMENT" };
  private static final String[] mainThreadEventNames = new String[0];
  private static final String[] workerThreadEventNames = new String[0];
  
  /**
   * Casts to RoxWatermarkOperation before adding, so an object of any other type throws
   * ClassCastException.
   */
  public synchronized void add(Object object)
  {
    super.add((RoxWatermarkOperation)object);
  }
  
  public String[] getSynchronyEventNames()
  {
    return synchronyEventNames;
  }
  
  public String[] getMainThreadEventNames()
  {
    return mainThreadEventNames;
  }
  
  public String[] getWorkerThreadEventNames()
  {
    return workerThreadEventNames;
  }
  
  public void $callEvent_WatermarkSettings_IMAGE(RoxWatermarkOperation operation, boolean reverted)
  {
    operation.invalidateImageSource();
  }
  
  public void $callEvent_WatermarkSettings_SIZE(RoxWatermarkOperation operation, boolean reverted)
  {
    operation.invalidateImageSize();
  }
  
  public void $callEvent_WatermarkSettings_INSET(RoxWatermarkOperation operation, boolean reverted)
  {
    operation.invalidatePosition();
  }
  
  /**
   * Alignment and inset changes both call invalidatePosition, and like the other handlers this one
   * ignores the reverted flag.
   */
  public void $callEvent_WatermarkSettings_ALIGNMENT(RoxWatermarkOperation operation, boolean reverted)
  {
    operation.invalidatePosition();
  }
}
