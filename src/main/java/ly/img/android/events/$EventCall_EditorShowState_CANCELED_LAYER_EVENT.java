package ly.img.android.events;

import ly.img.android.pesdk.backend.model.EventCall;
import ly.img.android.pesdk.backend.model.EventSetInterface;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/** Dispatches the event EditorShowState.CANCELED_LAYER_EVENT to the listeners of an event set. */
@SuppressWarnings("all")
public class $EventCall_EditorShowState_CANCELED_LAYER_EVENT implements EventCall {
	static {
		// Registering in the static initializer means the dispatcher only finds this event once
		// the class is loaded. The key must match the event name the dispatcher is asked for
		// exactly.
		ImglyEventDispatcher.eventInterfaces.put(
				"EditorShowState.CANCELED_LAYER_EVENT",
				new $EventCall_EditorShowState_CANCELED_LAYER_EVENT()
		);
	}

	@Override
	public void call(EventSetInterface eventSetInterface, boolean reverted) {
		// When the read lock is not acquired, no listener runs and the call returns silently.
		if (eventSetInterface.readLock()) {
			try {
				int i = 0;
				Object listener;
				// Iteration stops at the first null from get, so a null slot ends delivery to any
				// later listeners. An empty set calls nothing.
				while ((listener = eventSetInterface.get(i++)) != null) {
					((Synchrony) eventSetInterface).$callEvent_EditorShowState_CANCELED_LAYER_EVENT(listener, reverted);
				}
			} finally {
				// The unlock sits in finally so that a listener that throws still releases the
				// read lock.
				eventSetInterface.readUnlock();
			}
		}
	}

	@Override
	public void callInMainThread(EventSetInterface eventSetInterface, boolean reverted) {
		// When the read lock is not acquired, no listener runs and the call returns silently.
		if (eventSetInterface.readLock()) {
			try {
				int i = 0;
				Object listener;
				while ((listener = eventSetInterface.get(i++)) != null) {
					((MainThread) eventSetInterface).$callEvent_EditorShowState_CANCELED_LAYER_EVENT_MAIN_TREAD(listener, reverted);
				}
			} finally {
				eventSetInterface.readUnlock();
			}
		}
	}

	/**
	 * The event set must implement WorkerThread, or the cast inside the loop throws
	 * ClassCastException.
	 */
	@Override
	public void callOnWorkerThread(EventSetInterface eventSetInterface, boolean reverted) {

		if (eventSetInterface.readLock()) {
			try {
				int i = 0;
				Object listener;
				while ((listener = eventSetInterface.get(i++)) != null) {
					((WorkerThread) eventSetInterface).$callEvent_EditorShowState_CANCELED_LAYER_EVENT_WORKER_THREAD(listener, reverted);
				}
			} finally {
				eventSetInterface.readUnlock();
			}
		}
	}

	/**
	 * Synchrony is used to call the listener directly.
	 */
	public interface Synchrony<T> {
		/**
		 * reverted is passed through unchanged from the dispatch call.
		 */
		void $callEvent_EditorShowState_CANCELED_LAYER_EVENT(T listener, boolean reverted);
	}

	/**
	 * Event will only be called on the main thread.
	 */
	public interface MainThread<T> {
		void $callEvent_EditorShowState_CANCELED_LAYER_EVENT_MAIN_TREAD(T listener, boolean reverted);
	}

	/**
	 * Event will only be called on a background thread.
	 */
	public interface WorkerThread<T> {
		void $callEvent_EditorShowState_CANCELED_LAYER_EVENT_WORKER_THREAD(T listener, boolean reverted);
	}
}
