/*
 * Routes editor events to a RoxVideoCompositionOperation. The three name arrays tell the $EventSet
 * base which events run synchronously, which run on the main thread (none) and which run on a
 * worker thread. Each $callEvent_ method forwards one event to a method of the operation. Most
 * video-state and export events call onAudioStateShouldChange, while resume and video-list changes
 * run on the worker thread. EditorSaveState.EXPORT_DONE is in both the synchronous and worker
 * lists, so it has two handlers: one refreshes audio state and the other goes through a shared
 * TimeOutObject before onVideoExportDone runs. No handler reads the reverted flag.
 */
package ly.img.android.pesdk.backend.operator.rox;

import ly.img.android.events.$EventCall_EditorSaveState_EXPORT_DONE;
import ly.img.android.events.$EventCall_EditorSaveState_EXPORT_START;
import ly.img.android.events.$EventCall_EditorShowState_RESUME;
import ly.img.android.events.$EventCall_VideoCompositionSettings_VIDEO_LIST_CHANGED;
import ly.img.android.events.$EventCall_VideoState_REQUEST_NEXT_FRAME;
import ly.img.android.events.$EventCall_VideoState_SEEK_START;
import ly.img.android.events.$EventCall_VideoState_SEEK_STOP;
import ly.img.android.events.$EventCall_VideoState_VIDEO_START;
import ly.img.android.events.$EventCall_VideoState_VIDEO_STOP;
import ly.img.android.pesdk.backend.model.state.manager.$EventSet;
import ly.img.android.pesdk.utils.TimeOutObject;

@Deprecated
public class $RoxVideoCompositionOperation_EventAccessor
  extends $EventSet
  implements $EventCall_VideoState_SEEK_START.Synchrony<RoxVideoCompositionOperation>, $EventCall_VideoState_VIDEO_START.Synchrony<RoxVideoCompositionOperation>, $EventCall_EditorShowState_RESUME.WorkerThread<RoxVideoCompositionOperation>, $EventCall_VideoCompositionSettings_VIDEO_LIST_CHANGED.WorkerThread<RoxVideoCompositionOperation>, $EventCall_EditorSaveState_EXPORT_START.Synchrony<RoxVideoCompositionOperation>, $EventCall_EditorSaveState_EXPORT_DONE.Synchrony<RoxVideoCompositionOperation>, $EventCall_VideoState_SEEK_STOP.Synchrony<RoxVideoCompositionOperation>, $EventCall_VideoState_REQUEST_NEXT_FRAME.Synchrony<RoxVideoCompositionOperation>, $EventCall_EditorSaveState_EXPORT_DONE.WorkerThread<RoxVideoCompositionOperation>, $EventCall_VideoState_VIDEO_STOP.Synchrony<RoxVideoCompositionOperation>
{
  private static final String[] synchronyEventNames = { "VideoState.SEEK_START", "VideoState.VIDEO_START", "EditorSaveState.EXPORT_START", "EditorSaveState.EXPORT_DONE", "VideoState.SEEK_STOP", "VideoState.REQUEST_NEXT_FRAME", "VideoState.VIDEO_STOP" };
  private static final String[] mainThreadEventNames = new String[0];
  private static final String[] workerThreadEventNames = { "EditorShowState.RESUME", "VideoCompositionSettings.VIDEO_LIST_CHANGED", "EditorSaveState.EXPORT_DONE" };
  
  /**
   * Narrows the untyped add to the operation type, so any other object fails the cast with
   * ClassCastException before it reaches the base set.
   */
  public synchronized void add(Object object)
  {
    super.add((RoxVideoCompositionOperation)object);
  }
  
  /**
   * Returns the shared static array itself rather than a copy, so its contents are the same for
   * every accessor instance.
   */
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
  
  public void $callEvent_VideoState_SEEK_START(RoxVideoCompositionOperation operation, boolean reverted)
  {
    operation.onAudioStateShouldChange();
  }
  
  public void $callEvent_VideoState_VIDEO_START(RoxVideoCompositionOperation operation, boolean reverted)
  {
    operation.onAudioStateShouldChange();
  }
  
  public void $callEvent_EditorShowState_RESUME_WORKER_THREAD(RoxVideoCompositionOperation operation, boolean reverted)
  {
    operation.onResumeEditor();
  }
  
  public void $callEvent_VideoCompositionSettings_VIDEO_LIST_CHANGED_WORKER_THREAD(RoxVideoCompositionOperation operation, boolean reverted)
  {
    operation.onVideoReorder();
  }
  
  /**
   * Calls onAudioStateShouldChange first and onVideoExportStarts second, in that order, on the
   * synchronous path.
   */
  public void $callEvent_EditorSaveState_EXPORT_START(RoxVideoCompositionOperation operation, boolean reverted)
  {
    operation.onAudioStateShouldChange();
    operation.onVideoExportStarts();
  }
  
  public void $callEvent_EditorSaveState_EXPORT_DONE(RoxVideoCompositionOperation operation, boolean reverted)
  {
    operation.onAudioStateShouldChange();
  }
  
  public void $callEvent_VideoState_SEEK_STOP(RoxVideoCompositionOperation operation, boolean reverted)
  {
    operation.onAudioStateShouldChange();
  }
  
  /**
   * Forwards each frame request straight to onVideoExportRequestNextFrame, with no checks or
   * batching here.
   */
  public void $callEvent_VideoState_REQUEST_NEXT_FRAME(RoxVideoCompositionOperation operation, boolean reverted)
  {
    operation.onVideoExportRequestNextFrame();
  }
  
  /**
   * One TimeOutObject per accessor instance, shared by every operation delivered to it; its
   * callback gets the operation passed to setTimeOut and calls onVideoExportDone on it.
   */
  private TimeOutObject<RoxVideoCompositionOperation> onVideoExportDone = new TimeOutObject<RoxVideoCompositionOperation>().setCallback(new TimeOutObject.Callback<RoxVideoCompositionOperation>()
  {
    public void onTimeOut(RoxVideoCompositionOperation operation)
    {
      operation.onVideoExportDone();
    }
  });
  
  /**
   * Worker-thread half of EXPORT_DONE: instead of calling onVideoExportDone directly, it arms the
   * shared TimeOutObject with a timeout of 1000 and this operation, and the callback makes the
   * call.
   */
  public void $callEvent_EditorSaveState_EXPORT_DONE_WORKER_THREAD(RoxVideoCompositionOperation operation, boolean reverted)
  {
    onVideoExportDone.setTimeOut(1000, operation);
  }
  
  public void $callEvent_VideoState_VIDEO_STOP(RoxVideoCompositionOperation operation, boolean reverted)
  {
    operation.onAudioStateShouldChange();
  }
}
