/*
 * At app start, registers one dispatcher that forwards every activity's lifecycle callbacks to the
 * shared ActivityLifecycleMonitor. Its observers therefore hear all activities without any
 * per-activity registration.
 */
package mycity.skiresort;

import android.app.Application;

import com.github.drarilio.activity.monitor.ActivityLifecycleMonitor;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleMonitor.LifecycleDispatcher(ActivityLifecycleMonitor.instance));
    }
}
