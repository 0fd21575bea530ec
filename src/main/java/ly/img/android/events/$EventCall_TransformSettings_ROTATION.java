/*
 * Routes "TransformSettings.ROTATION" events. The static block stores one instance in the
 * dispatcher's table. Each method walks the given set under its read lock and calls the matching
 * handler on the set for each entry. The three entry points differ only in the interface the set
 * is cast to.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_TransformSettings_ROTATION implements EventCall {
	static {
		ImglyEventDispatcher.eventInterfaces.put("TransformSettings.ROTATION", new $EventCall_TransformSettings_ROTATION());
	}
	@Override
	public void call(EventSetInterface events,boolean reverted) {
		if(events.readLock()) {
			int index = 0;

			try { while (true) {
				Object event = events.get(index++);

				// Stops at the first null. Every call gets the same reverted value.
				if(event == null) break;
			
				((Synchrony) events).$callEvent_TransformSettings_ROTATION(event, reverted);
			} } finally {
				events.readUnlock();
			}
		}
	}

	
	@Override
	public void callInMainThread(EventSetInterface events,boolean reverted) {
		// Lock acquisition can return false; only on success is the set walked and readUnlock()
		// later called.
		if(events.readLock()) {
			int index = 0;

			// A ClassCastException from the cast below, when the set does not implement
			// MainThread, still passes through finally and releases the lock.
			try { while (true) {
				Object event = events.get(index++);

				if(event == null) break;
			
				((MainThread) events).$callEvent_TransformSettings_ROTATION_MAIN_TREAD(event, reverted);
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
			
				((WorkerThread) events).$callEvent_TransformSettings_ROTATION_WORKER_THREAD(event, reverted);
			} } finally {
				events.readUnlock();
			}
		}
	}
	
	public interface Synchrony <T> {
		void $callEvent_TransformSettings_ROTATION(T event,boolean reverted);
	}
	
	public interface WorkerThread <T> {
		void $callEvent_TransformSettings_ROTATION_WORKER_THREAD(T event,boolean reverted);
	}
	
	public interface MainThread <T> {
		void $callEvent_TransformSettings_ROTATION_MAIN_TREAD(T event,boolean reverted);
	}
}
