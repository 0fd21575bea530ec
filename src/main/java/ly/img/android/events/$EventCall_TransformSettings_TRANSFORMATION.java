/*
 * Adds a "TransformSettings.TRANSFORMATION" entry to the dispatcher's static table when the class
 * is initialized. When invoked, it passes each entry of an event set to the set's own handler for
 * that event. Every method reads under one read lock and stops at the first null entry.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_TransformSettings_TRANSFORMATION implements EventCall {
	static {
		ImglyEventDispatcher.eventInterfaces.put("TransformSettings.TRANSFORMATION", new $EventCall_TransformSettings_TRANSFORMATION());
	}
	@Override
	public void call(EventSetInterface events,boolean reverted) {
		if(events.readLock()) {
			int index = 0;

			// The loop exits only on a null entry or an exception; with A, B, C, null it makes
			// three handler calls.
			try { while (true) {
				Object event = events.get(index++);

				if(event == null) break;
			
				((Synchrony) events).$callEvent_TransformSettings_TRANSFORMATION(event, reverted);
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
			
				((MainThread) events).$callEvent_TransformSettings_TRANSFORMATION_MAIN_TREAD(event, reverted);
			} } finally {
				events.readUnlock();
			}
		}
	}
	
	/**
	 * Same steps as call(), but the set must implement WorkerThread.
	 */
	@Override
	public void callOnWorkerThread(EventSetInterface events,boolean reverted) {
		if(events.readLock()) {
			int index = 0;

			try { while (true) {
				Object event = events.get(index++);

				if(event == null) break;
			
				((WorkerThread) events).$callEvent_TransformSettings_TRANSFORMATION_WORKER_THREAD(event, reverted);
			} } finally {
				events.readUnlock();
			}
		}
	}
	
	public interface Synchrony <T> {
		void $callEvent_TransformSettings_TRANSFORMATION(T event,boolean reverted);
	}
	
	/**
	 * Implemented by the event set; callOnWorkerThread casts the set to this type.
	 */
	public interface WorkerThread <T> {
		void $callEvent_TransformSettings_TRANSFORMATION_WORKER_THREAD(T event,boolean reverted);
	}
	
	public interface MainThread <T> {
		void $callEvent_TransformSettings_TRANSFORMATION_MAIN_TREAD(T event,boolean reverted);
	}
}
