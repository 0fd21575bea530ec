/*
 * Routes the "LayerListSettings.BRING_TO_FRONT" event to the senders of an event set in
 * synchronous, main-thread or worker-thread form. The class registers one instance under that key
 * with the dispatcher when it is initialized. Every dispatch method reads senders under the set's
 * read lock, starting at index 0 and ending at the first null. It forwards each sender to the
 * set's own implementation of the relevant nested interface.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_LayerListSettings_BRING_TO_FRONT implements EventCall {
	static {
		// The put happens in a static block, so the entry exists only after this class has been
		// loaded.
		ImglyEventDispatcher.eventInterfaces.put("LayerListSettings.BRING_TO_FRONT", new $EventCall_LayerListSettings_BRING_TO_FRONT());
	}

	public interface Synchrony<T> {
		void $callEvent_LayerListSettings_BRING_TO_FRONT(T $sender, boolean reverted);
	}

	/**
	 * The set is cast to this type in callInMainThread; a set without it fails at the first
	 * non-null sender.
	 */
	public interface MainThread<T> {
		void $callEvent_LayerListSettings_BRING_TO_FRONT_MAIN_TREAD(T $sender, boolean reverted);
	}

	public interface WorkerThread<T> {
		void $callEvent_LayerListSettings_BRING_TO_FRONT_WORKER_THREAD(T $sender, boolean reverted);
	}

	/**
	 * The set must implement Synchrony; each sender is passed with the caller's reverted flag
	 * unchanged.
	 */
	@Override
	public void call(EventSetInterface event, boolean reverted) {
		if (event.readLock()) {
			try {
				for (int index = 0; ; index++) {
					Object $sender = event.get(index);
					if ($sender != null) {
						((Synchrony<Object>) event)
						.$callEvent_LayerListSettings_BRING_TO_FRONT($sender, reverted);
					} else break;
				}
			} finally {
				event.readUnlock();
			}
		}
	}

	@Override
	public void callInMainThread(EventSetInterface event, boolean reverted) {
		// No handler runs and no unlock happens when the lock is not granted.
		if (event.readLock()) {
			try {
				for (int index = 0; ; index++) {
					Object $sender = event.get(index);
					if ($sender != null) {
						((MainThread<Object>) event)
						.$callEvent_LayerListSettings_BRING_TO_FRONT_MAIN_TREAD($sender, reverted);
					} else break;
				}
			} finally {
				event.readUnlock();
			}
		}
	}

	@Override
	public void callOnWorkerThread(EventSetInterface event, boolean reverted) {
		// An empty set yields null at index 0, so no call is made; a null between senders hides
		// all later ones.
		if (event.readLock()) {
			try {
				for (int index = 0; ; index++) {
					Object $sender = event.get(index);
					if ($sender != null) {
						((WorkerThread<Object>) event)
						.$callEvent_LayerListSettings_BRING_TO_FRONT_WORKER_THREAD($sender, reverted);
					} else break;
				}
			} finally {
				// Released in finally, so the lock is freed whether the scan ends normally or a
				// handler throws.
				event.readUnlock();
			}
		}
	}

}
