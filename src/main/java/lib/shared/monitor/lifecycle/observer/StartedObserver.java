/*
 * Told of each start; isFirst was false for a second activity started over the first.
 */
package lib.shared.monitor.lifecycle.observer;

import android.app.Activity;

public interface StartedObserver {
	void onActivityStarted(Activity activity, boolean isFirst);
}
