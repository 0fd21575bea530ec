/*
 * Registers a dispatcher for "TransformSettings.ORIENTATION_OFFSET" in
 * ImglyEventDispatcher.eventInterfaces at class load. It forwards every entry of an event set, up
 * to the first null, to a handler on that set. callInMainThread and callOnWorkerThread repeat
 * call() step for step, swapping only the target interface. The read lock is held from the first
 * get() to the last handler call.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_TransformSettings_ORIENTATION_OFFSET implements EventCall {
	static {
		ImglyEventDispatcher.eventInterfaces.put("TransformSettings.ORIENTATION_OFFSET", new $EventCall_TransformSettings_ORIENTATION_OFFSET());
	}
	@Override
	public void call(EventSetInterface events,boolean reverted) {
		if(events.readLock()) {
			// Post-increment means get() reads 0, 1, 2 in turn; after a null at position 2, index
			// is left at 3.
			int index = 0;

			try { while (true) {
				Object event = events.get(index++);

				if(event == null) break;
			
				((Synchrony) events).$callEvent_TransformSettings_ORIENTATION_OFFSET(event, reverted);
			} } finally {
				// Reached on normal exit and on any exception thrown by a handler, so a failing
				// handler does not leave the read lock held.
				events.readUnlock();
			}
		}
	}

	
	@Override
	public void callInMainThread(EventSetInterface events,boolean reverted) {
		if(events.readLock()) {
			int index = 0;

			try { while (true) {
				Object event = events.get(index++);

				if(event == null) break;
			
				((MainThread) events).$callEvent_TransformSettings_ORIENTATION_OFFSET_MAIN_TREAD(event, reverted);
			} } finally {
				events.readUnlock();
			}
		}
	}
	
	@Override
	public void callOnWorkerThread(EventSetInterface events,boolean reverted) {
		if(events.readLock()) {
			int index = 0;

			try { while (true) {
				Object event = events.get(index++);

				if(event == null) break;
			
				((WorkerThread) events).$callEvent_TransformSettings_ORIENTATION_OFFSET_WORKER_THREAD(event, reverted);
			} } finally {
				events.readUnlock();
			}
		}
	}
	
	public interface Synchrony <T> {
		void $callEvent_TransformSettings_ORIENTATION_OFFSET(T event,boolean reverted);
	}
	
	public interface WorkerThread <T> {
		void $callEvent_TransformSettings_ORIENTATION_OFFSET_WORKER_THREAD(T event,boolean reverted);
	}
	
	public interface MainThread <T> {
		void $callEvent_TransformSettings_ORIENTATION_OFFSET_MAIN_TREAD(T event,boolean reverted);
	}
}
