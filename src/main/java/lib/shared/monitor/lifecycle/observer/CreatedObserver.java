/*
 * Told of each activity creation; in MainApplicationTest, isFirst is true only for the activity
 * opened first.
 */
package lib.shared.monitor.lifecycle.observer;

import android.app.Activity;
import android.os.Bundle;

public interface CreatedObserver {
	void onActivityCreated(Activity activity, Bundle savedInstanceState, boolean isFirst);
}
