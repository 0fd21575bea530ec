/*
 * Dispatches "TrimSettings.END_TIME" events after the static block registers them in
 * ImglyEventDispatcher.eventInterfaces. Each entry point locks the event set for reading, hands
 * its entries in order to a handler the set implements, and unlocks in finally. Three nested
 * interfaces name the handler for the plain, main-thread and worker-thread paths.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_TrimSettings_END_TIME implements EventCall {
	static {
		ImglyEventDispatcher.eventInterfaces.put("TrimSettings.END_TIME", new $EventCall_TrimSettings_END_TIME());
	}
	@Override
	public void call(EventSetInterface events,boolean reverted) {
		// If the lock is not granted, the method returns without touching the set.
		if(events.readLock()) {
			int index = 0;

			try { while (true) {
				Object event = events.get(index++);

				// Entries are handled in index order, so with X, Y, null the handler sees X before
				// Y.
				if(event == null) break;
			
				((Synchrony) events).$callEvent_TrimSettings_END_TIME(event, reverted);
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
			
				((MainThread) events).$callEvent_TrimSettings_END_TIME_MAIN_TREAD(event, reverted);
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
			
				((WorkerThread) events).$callEvent_TrimSettings_END_TIME_WORKER_THREAD(event, reverted);
			} } finally {
				events.readUnlock();
			}
		}
	}
	
	public interface Synchrony <T> {
		void $callEvent_TrimSettings_END_TIME(T event,boolean reverted);
	}
	
	public interface WorkerThread <T> {
		void $callEvent_TrimSettings_END_TIME_WORKER_THREAD(T event,boolean reverted);
	}
	
	public interface MainThread <T> {
		void $callEvent_TrimSettings_END_TIME_MAIN_TREAD(T event,boolean reverted);
	}
}
