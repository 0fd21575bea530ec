/*
 * Dispatches the "LayerListSettings.PREVIEW_DIRTY" event to all senders of an event set. A static
 * block registers a single instance with the dispatcher under that key. In each of the three
 * dispatch methods, the set's read lock covers a scan that starts at index 0 and stops at the
 * first null sender. Each sender is handed, with the reverted flag, to the set's implementation of
 * the chosen nested interface.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_LayerListSettings_PREVIEW_DIRTY implements EventCall {
	static {
		// Runs on class initialization only, so lookups by this key fail until the class has been
		// loaded.
		ImglyEventDispatcher.eventInterfaces.put("LayerListSettings.PREVIEW_DIRTY", new $EventCall_LayerListSettings_PREVIEW_DIRTY());
	}

	public interface Synchrony<T> {
		void $callEvent_LayerListSettings_PREVIEW_DIRTY(T $sender, boolean reverted);
	}

	public interface MainThread<T> {
		void $callEvent_LayerListSettings_PREVIEW_DIRTY_MAIN_TREAD(T $sender, boolean reverted);
	}

	/**
	 * The event set, not the sender, implements this and receives one call per sender from
	 * callOnWorkerThread.
	 */
	public interface WorkerThread<T> {
		void $callEvent_LayerListSettings_PREVIEW_DIRTY_WORKER_THREAD(T $sender, boolean reverted);
	}

	@Override
	public void call(EventSetInterface event, boolean reverted) {
		if (event.readLock()) {
			try {
				// An empty set makes no call, because get(0) is null and the loop breaks at once.
				for (int index = 0; ; index++) {
					Object $sender = event.get(index);
					if ($sender != null) {
						((Synchrony<Object>) event)
						.$callEvent_LayerListSettings_PREVIEW_DIRTY($sender, reverted);
					} else break;
				}
			} finally {
				event.readUnlock();
			}
		}
	}

	@Override
	public void callInMainThread(EventSetInterface event, boolean reverted) {
		if (event.readLock()) {
			try {
				// A false readLock result means no dispatch and no unlock; a set lacking
				// MainThread throws at the cast on the first sender.
				for (int index = 0; ; index++) {
					Object $sender = event.get(index);
					if ($sender != null) {
						((MainThread<Object>) event)
						.$callEvent_LayerListSettings_PREVIEW_DIRTY_MAIN_TREAD($sender, reverted);
					} else break;
				}
			} finally {
				event.readUnlock();
			}
		}
	}

	@Override
	public void callOnWorkerThread(EventSetInterface event, boolean reverted) {
		if (event.readLock()) {
			try {
				for (int index = 0; ; index++) {
					Object $sender = event.get(index);
					if ($sender != null) {
						((WorkerThread<Object>) event)
						.$callEvent_LayerListSettings_PREVIEW_DIRTY_WORKER_THREAD($sender, reverted);
					} else break;
				}
			} finally {
				// Always reached once the lock is held, so the set is unlocked even if a handler
				// throws.
				event.readUnlock();
			}
		}
	}

}
