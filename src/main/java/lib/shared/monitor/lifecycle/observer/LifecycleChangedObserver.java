/*
 * Told of every lifecycle step as an int; one activity's full run gave codes 1 to 7.
 */
package lib.shared.monitor.lifecycle.observer;

import android.app.Activity;

public interface LifecycleChangedObserver {
	void onLifecycleChanged(Activity activity, int lifecycle);
}
