/*
 * Sends the "LayerListSettings.LAYER_LIST" event to every sender an event set holds. One instance
 * is stored in the dispatcher's table under that key during class initialization. Each dispatch
 * method locks the set for reading and loops over senders from index 0 until get returns null. It
 * invokes the set's method for the matching nested interface on each sender, then releases the
 * lock.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_LayerListSettings_LAYER_LIST implements EventCall {
	static {
		// The entry is absent until this class is initialized.
		ImglyEventDispatcher.eventInterfaces.put("LayerListSettings.LAYER_LIST", new $EventCall_LayerListSettings_LAYER_LIST());
	}

	public interface Synchrony<T> {
		void $callEvent_LayerListSettings_LAYER_LIST(T $sender, boolean reverted);
	}

	public interface MainThread<T> {
		void $callEvent_LayerListSettings_LAYER_LIST_MAIN_TREAD(T $sender, boolean reverted);
	}

	public interface WorkerThread<T> {
		void $callEvent_LayerListSettings_LAYER_LIST_WORKER_THREAD(T $sender, boolean reverted);
	}

	@Override
	public void call(EventSetInterface event, boolean reverted) {
		if (event.readLock()) {
			try {
				// With senders A and B, calls go to A then B in index order; get(2) returns null
				// and ends the loop.
				for (int index = 0; ; index++) {
					Object $sender = event.get(index);
					if ($sender != null) {
						((Synchrony<Object>) event)
						.$callEvent_LayerListSettings_LAYER_LIST($sender, reverted);
					} else break;
				}
			} finally {
				event.readUnlock();
			}
		}
	}

	@Override
	public void callInMainThread(EventSetInterface event, boolean reverted) {
		// A refused lock means an immediate return with no calls; the handlers run on the calling
		// thread, since nothing here switches threads.
		if (event.readLock()) {
			try {
				for (int index = 0; ; index++) {
					Object $sender = event.get(index);
					if ($sender != null) {
						((MainThread<Object>) event)
						.$callEvent_LayerListSettings_LAYER_LIST_MAIN_TREAD($sender, reverted);
					} else break;
				}
			} finally {
				event.readUnlock();
			}
		}
	}

	@Override
	public void callOnWorkerThread(EventSetInterface event, boolean reverted) {
		// The set itself is cast to WorkerThread, so it must implement that interface or the first
		// non-null sender throws.
		if (event.readLock()) {
			try {
				for (int index = 0; ; index++) {
					Object $sender = event.get(index);
					if ($sender != null) {
						((WorkerThread<Object>) event)
						.$callEvent_LayerListSettings_LAYER_LIST_WORKER_THREAD($sender, reverted);
					} else break;
				}
			} finally {
				// In finally, so the read lock is released after an exception as well.
				event.readUnlock();
			}
		}
	}

}
