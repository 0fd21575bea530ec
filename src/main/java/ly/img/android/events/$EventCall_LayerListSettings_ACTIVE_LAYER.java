/*
 * Dispatches the "LayerListSettings.ACTIVE_LAYER" event over all senders held by an event set. The
 * static block registers one instance with the dispatcher, which looks it up by that key string.
 * For each dispatch method, the set's read lock brackets a scan from index 0 to the first null
 * sender. Each sender is handed to the set's implementation of Synchrony, MainThread or
 * WorkerThread, so the set must implement the interface the chosen method uses.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_LayerListSettings_ACTIVE_LAYER implements EventCall {
	static {
		// The key and the three interface method names all use the same event name, and a lookup
		// by any other string will not find this instance.
		ImglyEventDispatcher.eventInterfaces.put("LayerListSettings.ACTIVE_LAYER", new $EventCall_LayerListSettings_ACTIVE_LAYER());
	}

	public interface Synchrony<T> {
		void $callEvent_LayerListSettings_ACTIVE_LAYER(T $sender, boolean reverted);
	}

	public interface MainThread<T> {
		void $callEvent_LayerListSettings_ACTIVE_LAYER_MAIN_TREAD(T $sender, boolean reverted);
	}

	public interface WorkerThread<T> {
		void $callEvent_LayerListSettings_ACTIVE_LAYER_WORKER_THREAD(T $sender, boolean reverted);
	}

	@Override
	public void call(EventSetInterface event, boolean reverted) {
		// No sender is called when the lock is refused, and no unlock follows in that case.
		if (event.readLock()) {
			try {
				// Each non-null sender gets one call with the same reverted flag; the first null
				// stops the loop.
				for (int index = 0; ; index++) {
					Object $sender = event.get(index);
					if ($sender != null) {
						((Synchrony<Object>) event)
						.$callEvent_LayerListSettings_ACTIVE_LAYER($sender, reverted);
					} else break;
				}
			} finally {
				// Releasing in finally keeps the lock balanced if a handler throws.
				event.readUnlock();
			}
		}
	}

	@Override
	public void callInMainThread(EventSetInterface event, boolean reverted) {
		// Same scan as call; nothing here switches threads, so the handlers run on whatever thread
		// invoked this method.
		if (event.readLock()) {
			try {
				for (int index = 0; ; index++) {
					Object $sender = event.get(index);
					if ($sender != null) {
						((MainThread<Object>) event)
						.$callEvent_LayerListSettings_ACTIVE_LAYER_MAIN_TREAD($sender, reverted);
					} else break;
				}
			} finally {
				event.readUnlock();
			}
		}
	}

	@Override
	public void callOnWorkerThread(EventSetInterface event, boolean reverted) {
		// Identical locking and scan to the other two methods; only the cast target and the method
		// called differ.
		if (event.readLock()) {
			try {
				for (int index = 0; ; index++) {
					Object $sender = event.get(index);
					if ($sender != null) {
						((WorkerThread<Object>) event)
						.$callEvent_LayerListSettings_ACTIVE_LAYER_WORKER_THREAD($sender, reverted);
					} else break;
				}
			} finally {
				event.readUnlock();
			}
		}
	}

}
