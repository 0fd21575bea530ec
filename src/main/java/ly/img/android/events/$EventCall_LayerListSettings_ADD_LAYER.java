/*
 * Fans the "LayerListSettings.ADD_LAYER" event out to the senders of an event set. Loading the
 * class registers a single instance in the dispatcher's table under that key. Each dispatch method
 * holds the set's read lock while it reads senders at index 0, 1, 2 and so on until one is null.
 * It calls every sender through the set's implementation of the nested interface for that mode.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_LayerListSettings_ADD_LAYER implements EventCall {
	static {
		// The instance is created and stored only during class initialization.
		ImglyEventDispatcher.eventInterfaces.put("LayerListSettings.ADD_LAYER", new $EventCall_LayerListSettings_ADD_LAYER());
	}

	public interface Synchrony<T> {
		void $callEvent_LayerListSettings_ADD_LAYER(T $sender, boolean reverted);
	}

	public interface MainThread<T> {
		void $callEvent_LayerListSettings_ADD_LAYER_MAIN_TREAD(T $sender, boolean reverted);
	}

	public interface WorkerThread<T> {
		void $callEvent_LayerListSettings_ADD_LAYER_WORKER_THREAD(T $sender, boolean reverted);
	}

	@Override
	public void call(EventSetInterface event, boolean reverted) {
		// A false result skips dispatch entirely, including the unlock.
		if (event.readLock()) {
			try {
				for (int index = 0; ; index++) {
					Object $sender = event.get(index);
					// The cast is applied to the set: if the set lacks Synchrony, a
					// ClassCastException is thrown at the first non-null sender, and the finally
					// block still unlocks.
					if ($sender != null) {
						((Synchrony<Object>) event)
						.$callEvent_LayerListSettings_ADD_LAYER($sender, reverted);
					} else break;
				}
			} finally {
				// Unlocking in finally covers both the null-terminated exit and an exception from
				// a handler.
				event.readUnlock();
			}
		}
	}

	@Override
	public void callInMainThread(EventSetInterface event, boolean reverted) {
		if (event.readLock()) {
			try {
				for (int index = 0; ; index++) {
					Object $sender = event.get(index);
					if ($sender != null) {
						((MainThread<Object>) event)
						.$callEvent_LayerListSettings_ADD_LAYER_MAIN_TREAD($sender, reverted);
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
				// If the set holds no senders, get(0) returns null and the loop ends without any
				// call.
				for (int index = 0; ; index++) {
					Object $sender = event.get(index);
					if ($sender != null) {
						((WorkerThread<Object>) event)
						.$callEvent_LayerListSettings_ADD_LAYER_WORKER_THREAD($sender, reverted);
					} else break;
				}
			} finally {
				event.readUnlock();
			}
		}
	}

}
