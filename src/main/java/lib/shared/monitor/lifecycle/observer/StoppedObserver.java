/*
 * Told of each stop; isLast was true only for the activity stopped last.
 */
package lib.shared.monitor.lifecycle.observer;

import android.app.Activity;

public interface StoppedObserver {
	void onActivityStopped(Activity activity, boolean isLast);
}
