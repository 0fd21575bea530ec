/*
 * Dispatches "TransformSettings.ORIENTATION" handlers. Each of the three methods takes the set's
 * read lock and reads entries by rising index until one is null. It passes every entry, with the
 * caller's reverted flag, to a method the set itself implements. The nested interfaces fix those
 * method names, one per entry point.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_TransformSettings_ORIENTATION implements EventCall {
	static {
		ImglyEventDispatcher.eventInterfaces.put("TransformSettings.ORIENTATION", new $EventCall_TransformSettings_ORIENTATION());
	}
	@Override
	public void call(EventSetInterface events,boolean reverted) {
		// A false return from readLock() skips both the walk and the unlock.
		if(events.readLock()) {
			int index = 0;

			try { while (true) {
				Object event = events.get(index++);

				// If get(0) already returns null, no handler runs, yet the lock is still released.
				if(event == null) break;
			
				((Synchrony) events).$callEvent_TransformSettings_ORIENTATION(event, reverted);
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
			
				((MainThread) events).$callEvent_TransformSettings_ORIENTATION_MAIN_TREAD(event, reverted);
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
			
				((WorkerThread) events).$callEvent_TransformSettings_ORIENTATION_WORKER_THREAD(event, reverted);
			} } finally {
				events.readUnlock();
			}
		}
	}
	
	/**
	 * call() uses this type raw, so whatever Object get() returned is passed as T.
	 */
	public interface Synchrony <T> {
		void $callEvent_TransformSettings_ORIENTATION(T event,boolean reverted);
	}
	
	public interface WorkerThread <T> {
		void $callEvent_TransformSettings_ORIENTATION_WORKER_THREAD(T event,boolean reverted);
	}
	
	public interface MainThread <T> {
		void $callEvent_TransformSettings_ORIENTATION_MAIN_TREAD(T event,boolean reverted);
	}
}
