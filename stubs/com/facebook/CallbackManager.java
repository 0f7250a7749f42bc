// Stand-in for the Facebook SDK's CallbackManager (sign-in and share service): hands an activity
// result to the handler registered for its request code.
package com.facebook;

import android.content.Intent;
import android.util.SparseArray;

public interface CallbackManager {
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	/** Turns one screen's result into a callback. */
	interface ResultHandler {
		void onActivityResult(int resultCode, Intent data);
	}

	class Factory {
		public static CallbackManager create() {
			return new Impl();
		}
	}

	class Impl implements CallbackManager {
		private final SparseArray<ResultHandler> mHandlers = new SparseArray<ResultHandler>();

		public void registerCallback(int requestCode, ResultHandler handler) {
			mHandlers.put(requestCode, handler);
		}

		@Override
		public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
			ResultHandler handler = mHandlers.get(requestCode);
			if (handler == null) {
				return false;
			}
			handler.onActivityResult(resultCode, data);
			return true;
		}
	}
}
