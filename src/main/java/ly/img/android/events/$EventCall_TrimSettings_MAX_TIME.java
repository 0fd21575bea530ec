/*
 * Registers under "TrimSettings.MAX_TIME" in the dispatcher's table and forwards entries of an
 * event set to the set's own handler. The handler depends on the entry point: call uses Synchrony,
 * callInMainThread uses MainThread and callOnWorkerThread uses WorkerThread. Each pass holds the
 * read lock from the first read to the last handler call.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_TrimSettings_MAX_TIME implements EventCall {
	static {
		ImglyEventDispatcher.eventInterfaces.put("TrimSettings.MAX_TIME", new $EventCall_TrimSettings_MAX_TIME());
	}
	@Override
	public void call(EventSetInterface events,boolean reverted) {
		// A false result means no entry is read and no unlock is made.
		if(events.readLock()) {
			// Post-increment reads 0, 1, 2 and so on; after two entries and a null, index ends at
			// 3.
			int index = 0;

			// Any exception from a handler, or from the cast to Synchrony, ends the walk early,
			// but finally still releases the lock.
			try { while (true) {
				Object event = events.get(index++);

				if(event == null) break;
			
				((Synchrony) events).$callEvent_TrimSettings_MAX_TIME(event, reverted);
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
			
				((MainThread) events).$callEvent_TrimSettings_MAX_TIME_MAIN_TREAD(event, reverted);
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

				// Entries after the first null are never reached. Each call gets the same
				// reverted flag.
				if(event == null) break;
			
				((WorkerThread) events).$callEvent_TrimSettings_MAX_TIME_WORKER_THREAD(event, reverted);
			} } finally {
				events.readUnlock();
			}
		}
	}
	
	public interface Synchrony <T> {
		void $callEvent_TrimSettings_MAX_TIME(T event,boolean reverted);
	}
	
	public interface WorkerThread <T> {
		void $callEvent_TrimSettings_MAX_TIME_WORKER_THREAD(T event,boolean reverted);
	}
	
	public interface MainThread <T> {
		void $callEvent_TrimSettings_MAX_TIME_MAIN_TREAD(T event,boolean reverted);
	}
}
