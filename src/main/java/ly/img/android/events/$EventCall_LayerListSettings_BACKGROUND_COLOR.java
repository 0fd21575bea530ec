/*
 * Delivers the "LayerListSettings.BACKGROUND_COLOR" event to each sender of an event set. A static
 * initializer registers one instance with the dispatcher under that key. All three dispatch
 * methods follow the same steps. Each acquires the set's read lock and iterates senders until get
 * returns null. It passes each sender and the reverted flag to the set's method from the matching
 * nested interface, then unlocks in finally.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_LayerListSettings_BACKGROUND_COLOR implements EventCall {
	static {
		// Runs once per class load; until this class is initialized, the dispatcher has no entry
		// for the key.
		ImglyEventDispatcher.eventInterfaces.put("LayerListSettings.BACKGROUND_COLOR", new $EventCall_LayerListSettings_BACKGROUND_COLOR());
	}

	public interface Synchrony<T> {
		void $callEvent_LayerListSettings_BACKGROUND_COLOR(T $sender, boolean reverted);
	}

	public interface MainThread<T> {
		void $callEvent_LayerListSettings_BACKGROUND_COLOR_MAIN_TREAD(T $sender, boolean reverted);
	}

	/**
	 * The set must implement this to receive callOnWorkerThread; the other two modes need
	 * Synchrony or MainThread instead.
	 */
	public interface WorkerThread<T> {
		void $callEvent_LayerListSettings_BACKGROUND_COLOR_WORKER_THREAD(T $sender, boolean reverted);
	}

	@Override
	public void call(EventSetInterface event, boolean reverted) {
		if (event.readLock()) {
			try {
				for (int index = 0; ; index++) {
					Object $sender = event.get(index);
					if ($sender != null) {
						((Synchrony<Object>) event)
						.$callEvent_LayerListSettings_BACKGROUND_COLOR($sender, reverted);
					} else break;
				}
			} finally {
				event.readUnlock();
			}
		}
	}

	@Override
	public void callInMainThread(EventSetInterface event, boolean reverted) {
		// When readLock fails, no sender is visited and the method returns normally.
		if (event.readLock()) {
			try {
				for (int index = 0; ; index++) {
					Object $sender = event.get(index);
					if ($sender != null) {
						((MainThread<Object>) event)
						.$callEvent_LayerListSettings_BACKGROUND_COLOR_MAIN_TREAD($sender, reverted);
					} else break;
				}
			} finally {
				event.readUnlock();
			}
		}
	}

	@Override
	public void callOnWorkerThread(EventSetInterface event, boolean reverted) {
		// For senders A, B, C and then null, the loop makes three calls, each with the same
		// reverted flag, then stops at index 3.
		if (event.readLock()) {
			try {
				for (int index = 0; ; index++) {
					Object $sender = event.get(index);
					if ($sender != null) {
						((WorkerThread<Object>) event)
						.$callEvent_LayerListSettings_BACKGROUND_COLOR_WORKER_THREAD($sender, reverted);
					} else break;
				}
			} finally {
				// In finally so a throwing handler does not leave the set locked.
				event.readUnlock();
			}
		}
	}

}
