/*
 * Passes the "ImageStickerLayerSettings.SOLID_COLOR" event to every sender an event set holds. A
 * static block puts one shared instance into the dispatcher's interface table under that key. Each
 * of the three dispatch methods takes the set's read lock and walks the senders from index 0 until
 * the first null. For each sender it calls the matching nested-interface method on the set itself,
 * so the set must implement whichever interface that method casts to.
 */
package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_ImageStickerLayerSettings_SOLID_COLOR implements EventCall {
	static {
		// Runs once, when the class is initialized, so the key is only in the table after
		// something has loaded this class.
		ImglyEventDispatcher.eventInterfaces.put("ImageStickerLayerSettings.SOLID_COLOR", new $EventCall_ImageStickerLayerSettings_SOLID_COLOR());
	}

	public interface Synchrony<T> {
		void $callEvent_ImageStickerLayerSettings_SOLID_COLOR(T $sender, boolean reverted);
	}

	public interface MainThread<T> {
		void $callEvent_ImageStickerLayerSettings_SOLID_COLOR_MAIN_TREAD(T $sender, boolean reverted);
	}

	public interface WorkerThread<T> {
		void $callEvent_ImageStickerLayerSettings_SOLID_COLOR_WORKER_THREAD(T $sender, boolean reverted);
	}

	@Override
	public void call(EventSetInterface event, boolean reverted) {
		// A false return means no lock was taken: no sender is called and readUnlock is skipped.
		if (event.readLock()) {
			try {
				// With senders A and B followed by null, get(0) and get(1) make two calls and
				// get(2) ends the loop; an empty set makes no call.
				for (int index = 0; ; index++) {
					Object $sender = event.get(index);
					if ($sender != null) {
						((Synchrony<Object>) event)
						.$callEvent_ImageStickerLayerSettings_SOLID_COLOR($sender, reverted);
					} else break;
				}
			} finally {
				// Kept in finally so the lock is released even when a handler throws partway
				// through the loop.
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
						.$callEvent_ImageStickerLayerSettings_SOLID_COLOR_MAIN_TREAD($sender, reverted);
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
						.$callEvent_ImageStickerLayerSettings_SOLID_COLOR_WORKER_THREAD($sender, reverted);
					} else break;
				}
			} finally {
				event.readUnlock();
			}
		}
	}

}
