/*
 * Passes the "ImageStickerLayerSettings.STATE_REVERTED" event to an event set's senders in one of
 * three ways, one per nested interface. On class initialization a single instance is registered
 * with the dispatcher under that key. Every dispatch method locks the set for reading and visits
 * senders by ascending index, stopping at the first null. It hands each sender to the set's own
 * implementation of the chosen interface and unlocks at the end.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_ImageStickerLayerSettings_STATE_REVERTED implements EventCall {
	static {
		// Registration depends on class loading; the key is absent from the table until this class
		// is initialized.
		ImglyEventDispatcher.eventInterfaces.put("ImageStickerLayerSettings.STATE_REVERTED", new $EventCall_ImageStickerLayerSettings_STATE_REVERTED());
	}

	/**
	 * The event set being dispatched implements this interface; call casts the set, not the
	 * sender, to it.
	 */
	public interface Synchrony<T> {
		void $callEvent_ImageStickerLayerSettings_STATE_REVERTED(T $sender, boolean reverted);
	}

	public interface MainThread<T> {
		void $callEvent_ImageStickerLayerSettings_STATE_REVERTED_MAIN_TREAD(T $sender, boolean reverted);
	}

	public interface WorkerThread<T> {
		void $callEvent_ImageStickerLayerSettings_STATE_REVERTED_WORKER_THREAD(T $sender, boolean reverted);
	}

	@Override
	public void call(EventSetInterface event, boolean reverted) {
		// If readLock returns false, the method returns at once without calling any sender.
		if (event.readLock()) {
			try {
				// Senders stored after a null slot are never reached, because the first null
				// breaks the loop.
				for (int index = 0; ; index++) {
					Object $sender = event.get(index);
					if ($sender != null) {
						((Synchrony<Object>) event)
						.$callEvent_ImageStickerLayerSettings_STATE_REVERTED($sender, reverted);
					} else break;
				}
			} finally {
				// Called in finally, so the lock is released whether the loop ends at a null or by
				// an exception.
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
						.$callEvent_ImageStickerLayerSettings_STATE_REVERTED_MAIN_TREAD($sender, reverted);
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
						.$callEvent_ImageStickerLayerSettings_STATE_REVERTED_WORKER_THREAD($sender, reverted);
					} else break;
				}
			} finally {
				event.readUnlock();
			}
		}
	}

}
