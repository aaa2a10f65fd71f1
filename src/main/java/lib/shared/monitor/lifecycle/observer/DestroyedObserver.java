/*
 * Told of each activity destruction; in the tests, isLast is true only for the activity closed
 * last.
 */
package lib.shared.monitor.lifecycle.observer;

import android.app.Activity;

public interface DestroyedObserver {
	void onActivityDestroyed(Activity activity, boolean isLast);
}
