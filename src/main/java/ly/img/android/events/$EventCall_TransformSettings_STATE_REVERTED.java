/*
 * Delivers "TransformSettings.STATE_REVERTED" events by iterating an event set and calling back
 * into the set for each entry it yields. call, callInMainThread and callOnWorkerThread share the
 * same lock, loop and unlock steps. Each picks its handler through one of the nested Synchrony,
 * MainThread or WorkerThread interfaces, which the set must implement for the cast to succeed.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_TransformSettings_STATE_REVERTED implements EventCall {
	static {
		ImglyEventDispatcher.eventInterfaces.put("TransformSettings.STATE_REVERTED", new $EventCall_TransformSettings_STATE_REVERTED());
	}
	/**
	 * The reverted argument is not inspected here; it is handed unchanged to each handler call.
	 */
	@Override
	public void call(EventSetInterface events,boolean reverted) {
		if(events.readLock()) {
			int index = 0;

			try { while (true) {
				Object event = events.get(index++);

				if(event == null) break;
			
				((Synchrony) events).$callEvent_TransformSettings_STATE_REVERTED(event, reverted);
			} } finally {
				events.readUnlock();
			}
		}
	}

	
	@Override
	public void callInMainThread(EventSetInterface events,boolean reverted) {
		// readUnlock() runs only if this returns true, which keeps each lock paired with one
		// unlock.
		if(events.readLock()) {
			int index = 0;

			try { while (true) {
				Object event = events.get(index++);

				if(event == null) break;
			
				((MainThread) events).$callEvent_TransformSettings_STATE_REVERTED_MAIN_TREAD(event, reverted);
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
			
				((WorkerThread) events).$callEvent_TransformSettings_STATE_REVERTED_WORKER_THREAD(event, reverted);
			} } finally {
				events.readUnlock();
			}
		}
	}
	
	/**
	 * Target of the plain call(); the set is cast to this type inside the loop.
	 */
	public interface Synchrony <T> {
		void $callEvent_TransformSettings_STATE_REVERTED(T event,boolean reverted);
	}
	
	public interface WorkerThread <T> {
		void $callEvent_TransformSettings_STATE_REVERTED_WORKER_THREAD(T event,boolean reverted);
	}
	
	public interface MainThread <T> {
		void $callEvent_TransformSettings_STATE_REVERTED_MAIN_TREAD(T event,boolean reverted);
	}
}
