/*
 * Checks that activities reach ActivityLifecycleMonitor's observer lists with no registration in
 * the test, only through MainApplication's dispatcher. One Recorder implements all eight observer
 * types and is swapped into every list. The original lists are saved first and put back in
 * finally, so the shared singleton is left as found even when an assertion fails. Two splash
 * activities run with b opened and closed inside a's lifetime, which pins down the isFirst and
 * isLast flags.
 */
package mycity.skiresort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Bundle;

import com.github.drarilio.activity.monitor.ActivityLifecycleMonitor;
import com.github.zenlarel.adtemplate.chuanshanjia.CSJSplashAdShowActivity;

import lib.shared.monitor.lifecycle.observer.CreatedObserver;
import lib.shared.monitor.lifecycle.observer.DestroyedObserver;
import lib.shared.monitor.lifecycle.observer.LifecycleChangedObserver;
import lib.shared.monitor.lifecycle.observer.PausedObserver;
import lib.shared.monitor.lifecycle.observer.ResumedObserver;
import lib.shared.monitor.lifecycle.observer.SaveInstanceStateObserver;
import lib.shared.monitor.lifecycle.observer.StartedObserver;
import lib.shared.monitor.lifecycle.observer.StoppedObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    /** Hears every lifecycle event, as "event activity flag". */
    static class Recorder implements CreatedObserver, StartedObserver, ResumedObserver, PausedObserver,
            StoppedObserver, DestroyedObserver, SaveInstanceStateObserver, LifecycleChangedObserver {
        final List<String> events = new ArrayList<>();
        /**
         * Only b's lifecycle codes are kept, so a's steps do not interleave with them.
         */
        final List<Integer> codesOfB = new ArrayList<>();
        /**
         * Set before any event arrives, so name can tell the two activities apart; any other
         * activity records as "?".
         */
        Activity a, b;
        Bundle saved;

        String name(Activity activity) {
            // Compares by identity, not equals, so two instances of the same class stay distinct.
            return activity == a ? "a" : activity == b ? "b" : "?";
        }

        public void onActivityCreated(Activity activity, Bundle savedInstanceState, boolean isFirst) {
            events.add("created " + name(activity) + " " + isFirst);
        }

        public void onActivityStarted(Activity activity, boolean isFirst) {
            events.add("started " + name(activity) + " " + isFirst);
        }

        public void onActivityResumed(Activity activity, boolean isFirst) {
            events.add("resumed " + name(activity) + " " + isFirst);
        }

        public void onActivityPaused(Activity activity, boolean isLast) {
            events.add("paused " + name(activity) + " " + isLast);
        }

        public void onActivityStopped(Activity activity, boolean isLast) {
            events.add("stopped " + name(activity) + " " + isLast);
        }

        public void onActivityDestroyed(Activity activity, boolean isLast) {
            events.add("destroyed " + name(activity) + " " + isLast);
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            events.add("saved " + name(activity));
            // Kept so the test can check that the same bundle object reaches the observer.
            saved = outState;
        }

        public void onLifecycleChanged(Activity activity, int lifecycle) {
            if (activity == b) codesOfB.add(lifecycle);
        }
    }

    @Test
    public void observersHearTheAppsActivitiesWithoutRegistration() {
        ActivityLifecycleMonitor monitor = ActivityLifecycleMonitor.instance;
        LinkedList<CreatedObserver> created = monitor.createdObservers;
        LinkedList<StartedObserver> started = monitor.startedObservers;
        LinkedList<ResumedObserver> resumed = monitor.resumedObservers;
        LinkedList<PausedObserver> paused = monitor.pausedObservers;
        LinkedList<StoppedObserver> stopped = monitor.stoppedObservers;
        LinkedList<DestroyedObserver> destroyed = monitor.destroyedObservers;
        LinkedList<SaveInstanceStateObserver> saved = monitor.saveInstanceStateObservers;
        LinkedList<LifecycleChangedObserver> changed = monitor.lifecycleChangedObservers;
        Recorder recorder = new Recorder();
        monitor.createdObservers = new LinkedList<>(List.of(recorder));
        monitor.startedObservers = new LinkedList<>(List.of(recorder));
        monitor.resumedObservers = new LinkedList<>(List.of(recorder));
        monitor.pausedObservers = new LinkedList<>(List.of(recorder));
        monitor.stoppedObservers = new LinkedList<>(List.of(recorder));
        monitor.destroyedObservers = new LinkedList<>(List.of(recorder));
        monitor.saveInstanceStateObservers = new LinkedList<>(List.of(recorder));
        monitor.lifecycleChangedObservers = new LinkedList<>(List.of(recorder));
        try {
            // Controllers are built without create, so both activities exist and can be named
            // before their first event.
            ActivityController<CSJSplashAdShowActivity> a = Robolectric.buildActivity(CSJSplashAdShowActivity.class);
            ActivityController<CSJSplashAdShowActivity> b = Robolectric.buildActivity(CSJSplashAdShowActivity.class);
            recorder.a = a.get();
            recorder.b = b.get();
            Bundle state = new Bundle();

            // a opens fully before b and closes after it, so b always meets a still open: every
            // flag for b is false and every flag for a is true.
            a.create().start().resume();
            b.create().start().resume();
            b.pause().stop().saveInstanceState(state).destroy();
            a.pause().stop().destroy();

            // "saved b" follows "stopped b" because saveInstanceState is chained after stop here.
            assertEquals(Arrays.asList(
                    "created a true", "started a true", "resumed a true",
                    "created b false", "started b false", "resumed b false",
                    "paused b false", "stopped b false", "saved b", "destroyed b false",
                    "paused a true", "stopped a true", "destroyed a true"), recorder.events);
            // The observer receives the very Bundle passed in, not a copy.
            assertSame(state, recorder.saved);
            // b's seven steps, create, start, resume, pause, stop, save and destroy, arrive as
            // codes 1 through 7 in call order.
            assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7), recorder.codesOfB);
        } finally {
            // Puts back the lists the monitor held before, whatever the test outcome.
            monitor.createdObservers = created;
            monitor.startedObservers = started;
            monitor.resumedObservers = resumed;
            monitor.pausedObservers = paused;
            monitor.stoppedObservers = stopped;
            monitor.destroyedObservers = destroyed;
            monitor.saveInstanceStateObservers = saved;
            monitor.lifecycleChangedObservers = changed;
        }
    }
}
