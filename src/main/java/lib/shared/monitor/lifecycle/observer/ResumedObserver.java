/*
 * Told of each resume; isFirst was true only for the first activity opened.
 */
package lib.shared.monitor.lifecycle.observer;

import android.app.Activity;

public interface ResumedObserver {
	void onActivityResumed(Activity activity, boolean isFirst);
}
