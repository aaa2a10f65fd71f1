/*
 * Told of each pause; isLast was false while another activity stayed open.
 */
package lib.shared.monitor.lifecycle.observer;

import android.app.Activity;

public interface PausedObserver {
	void onActivityPaused(Activity activity, boolean isLast);
}
