/*
 * Told when an activity saves state, receiving the very outState bundle that was passed in.
 */
package lib.shared.monitor.lifecycle.observer;

import android.app.Activity;
import android.os.Bundle;

public interface SaveInstanceStateObserver {
	void onActivitySaveInstanceState(Activity activity, Bundle outState);
}
