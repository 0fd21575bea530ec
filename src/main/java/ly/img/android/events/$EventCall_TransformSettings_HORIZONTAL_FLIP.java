/*
 * Hands the entries of an event set, one at a time, to handler methods on the set itself. The
 * static block puts this dispatcher into the dispatcher's table under the key
 * "TransformSettings.HORIZONTAL_FLIP". Which handler runs depends on the entry point used: plain,
 * main thread or worker thread.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_TransformSettings_HORIZONTAL_FLIP implements EventCall {
	static {
		// Runs once, when the class is first initialized, so the key is only present after
		// something loads this class.
		ImglyEventDispatcher.eventInterfaces.put("TransformSettings.HORIZONTAL_FLIP", new $EventCall_TransformSettings_HORIZONTAL_FLIP());
	}
	@Override
	public void call(EventSetInterface events,boolean reverted) {
		if(events.readLock()) {
			int index = 0;

			// The cast below is on the set, not the entry. A set that does not implement Synchrony
			// throws ClassCastException there, and the finally block still releases the lock.
			try { while (true) {
				Object event = events.get(index++);

				if(event == null) break;
			
				((Synchrony) events).$callEvent_TransformSettings_HORIZONTAL_FLIP(event, reverted);
			} } finally {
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
			
				((MainThread) events).$callEvent_TransformSettings_HORIZONTAL_FLIP_MAIN_TREAD(event, reverted);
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
			
				((WorkerThread) events).$callEvent_TransformSettings_HORIZONTAL_FLIP_WORKER_THREAD(event, reverted);
			} } finally {
				events.readUnlock();
			}
		}
	}
	
	public interface Synchrony <T> {
		void $callEvent_TransformSettings_HORIZONTAL_FLIP(T event,boolean reverted);
	}
	
	public interface WorkerThread <T> {
		void $callEvent_TransformSettings_HORIZONTAL_FLIP_WORKER_THREAD(T event,boolean reverted);
	}
	
	public interface MainThread <T> {
		void $callEvent_TransformSettings_HORIZONTAL_FLIP_MAIN_TREAD(T event,boolean reverted);
	}
}
