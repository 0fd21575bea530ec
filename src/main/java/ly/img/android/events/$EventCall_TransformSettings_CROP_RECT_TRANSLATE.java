/*
 * Registers one instance under the key "TransformSettings.CROP_RECT_TRANSLATE" when the class is
 * initialized. It then passes each entry of an event set back to a handler on that same set. The
 * three methods share one loop and differ only in which nested interface the set is cast to. Each
 * holds the set's read lock for the whole walk and releases it in a finally block.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_TransformSettings_CROP_RECT_TRANSLATE implements EventCall {
	static {
		ImglyEventDispatcher.eventInterfaces.put("TransformSettings.CROP_RECT_TRANSLATE", new $EventCall_TransformSettings_CROP_RECT_TRANSLATE());
	}
	@Override
	public void call(EventSetInterface events,boolean reverted) {
		// When readLock() returns false, no entry is read and readUnlock() is not called, so the
		// finally block only runs for a lock that was taken.
		if(events.readLock()) {
			int index = 0;

			// With entries A, B, then null, the loop makes two handler calls and exits with index
			// at 3.
			try { while (true) {
				Object event = events.get(index++);

				if(event == null) break;
			
				((Synchrony) events).$callEvent_TransformSettings_CROP_RECT_TRANSLATE(event, reverted);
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
			
				((MainThread) events).$callEvent_TransformSettings_CROP_RECT_TRANSLATE_MAIN_TREAD(event, reverted);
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
			
				((WorkerThread) events).$callEvent_TransformSettings_CROP_RECT_TRANSLATE_WORKER_THREAD(event, reverted);
			} } finally {
				events.readUnlock();
			}
		}
	}
	
	public interface Synchrony <T> {
		void $callEvent_TransformSettings_CROP_RECT_TRANSLATE(T event,boolean reverted);
	}
	
	public interface WorkerThread <T> {
		void $callEvent_TransformSettings_CROP_RECT_TRANSLATE_WORKER_THREAD(T event,boolean reverted);
	}
	
	public interface MainThread <T> {
		void $callEvent_TransformSettings_CROP_RECT_TRANSLATE_MAIN_TREAD(T event,boolean reverted);
	}
}
