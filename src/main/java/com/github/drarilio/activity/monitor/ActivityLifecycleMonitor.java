/*
 * Tracks which activities are currently created, started and resumed, and fans each platform
 * lifecycle callback out to a per-event observer list plus the lifecycle-changed list, which
 * receives a numeric code from 1 to 7. Each callback first updates the shared activity lists under
 * activityLock and snapshots the list size, then releases that lock and notifies observers under
 * observerLock, so the two locks are never held together. Per-event observers also get a boolean
 * computed from that size: whether the activity just entered is the only one in its state, or
 * whether none remains after it left. The observer list fields have no initializer, so they start
 * null and are only read here.
 */
package com.github.drarilio.activity.monitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import lib.shared.monitor.lifecycle.observer.CreatedObserver;
import lib.shared.monitor.lifecycle.observer.DestroyedObserver;
import lib.shared.monitor.lifecycle.observer.LifecycleChangedObserver;
import lib.shared.monitor.lifecycle.observer.PausedObserver;
import lib.shared.monitor.lifecycle.observer.ResumedObserver;
import lib.shared.monitor.lifecycle.observer.SaveInstanceStateObserver;
import lib.shared.monitor.lifecycle.observer.StartedObserver;
import lib.shared.monitor.lifecycle.observer.StoppedObserver;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Activity 生命周期监视器
 */
public class ActivityLifecycleMonitor {

	/**
	 * Held for the whole of every notification loop, so changes to the observer lists made under
	 * the same lock cannot interleave with a dispatch.
	 */
	public static final Object observerLock = new Object();
	/**
	 * Guards the three activity lists; held only while one list is changed and its size read,
	 * never while observers run.
	 */
	public static final Object activityLock = new Object();

	/**
	 * Single shared monitor created at class load; its observer list fields start null, which the
	 * dispatcher's null checks allow for.
	 */
	public static final ActivityLifecycleMonitor instance = new ActivityLifecycleMonitor();

	public LinkedList<CreatedObserver> createdObservers;
	public LinkedList<StartedObserver> startedObservers;
	public LinkedList<ResumedObserver> resumedObservers;
	public LinkedList<PausedObserver> pausedObservers;
	public LinkedList<StoppedObserver> stoppedObservers;
	public LinkedList<DestroyedObserver> destroyedObservers;
	public LinkedList<SaveInstanceStateObserver> saveInstanceStateObservers;
	public LinkedList<LifecycleChangedObserver> lifecycleChangedObservers;

	/**
	 * Newest entry first. Weak references keep tracking from holding an activity in memory;
	 * entries whose activity was collected are dropped only by the removal pass in the matching
	 * paused, stopped or destroyed callback.
	 */
	public List<WeakReference<Activity>> createdActivities = new LinkedList<WeakReference<Activity>>();
	public List<WeakReference<Activity>> startedActivities = new LinkedList<WeakReference<Activity>>();
	public List<WeakReference<Activity>> resumedActivities = new LinkedList<WeakReference<Activity>>();

	@SuppressWarnings("unused")
	public static class CreatedAutoUnregisterObserver {}

	@SuppressWarnings("unused")
	public static class StartedAutoUnregisterObserver {}

	@SuppressWarnings("unused")
	public static class ResumedAutoUnregisterObserver {}

	@SuppressWarnings("unused")
	public static class PausedAutoUnregisterObserver {}

	@SuppressWarnings("unused")
	public static class StoppedAutoUnregisterObserver {}

	@SuppressWarnings("unused")
	public static class DestroyedAutoUnregisterObserver {}

	@SuppressWarnings("unused")
	public static class SaveInstanceStateAutoUnregisterObserver {}

	@SuppressWarnings("unused")
	public static class LifecycleChangedAutoUnregisterObserver {}

	/**
	 * Activity 生命周期分发者
	 */
	public static class LifecycleDispatcher implements Application.ActivityLifecycleCallbacks {
		/**
		 * Every callback dereferences this monitor, so it must not be null.
		 */
		public ActivityLifecycleMonitor monitor;

		public LifecycleDispatcher(ActivityLifecycleMonitor activityMonitor) {
			this.monitor = activityMonitor;
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			int count;
			synchronized (activityLock) {
				// Inserted at the head with no duplicate check, and the size after the insert
				// drives the flag. Example: empty list, first activity created, size 1, flag true;
				// a second created while the first lives gives size 2, flag false.
				monitor.createdActivities.add(0, new WeakReference<Activity>(activity));
				count = monitor.createdActivities.size();
			}
			synchronized (observerLock) {
				// 通知创建观察者
				if (monitor.createdObservers != null && !monitor.createdObservers.isEmpty()) {
					// The for-each iterator over a LinkedList may throw
					// ConcurrentModificationException if an observer adds or removes observers of
					// this same list from inside its callback, so callbacks must not change the
					// list they are notified from.
					for (CreatedObserver observer : monitor.createdObservers) {
						observer.onActivityCreated(activity, savedInstanceState, count == 1);
					}
				}

				// 通知生命周期变化观察者，1：创建
				if (monitor.lifecycleChangedObservers != null && !monitor.lifecycleChangedObservers.isEmpty()) {
					for (LifecycleChangedObserver observer : monitor.lifecycleChangedObservers) {
						observer.onLifecycleChanged(activity, 1);
					}
				}
			}
		}

		@Override
		public void onActivityStarted(Activity activity) {
			int count;
			synchronized (activityLock) {
				// Same head insert and size snapshot as creation; an activity started again after
				// a stop was removed by that stop, so it is counted once.
				monitor.startedActivities.add(0, new WeakReference<Activity>(activity));
				count = monitor.startedActivities.size();
			}
			synchronized (observerLock) {
				// 通知启动观察者
				if (monitor.startedObservers != null && !monitor.startedObservers.isEmpty()) {
					for (StartedObserver observer : monitor.startedObservers) {
						observer.onActivityStarted(activity, count == 1);
					}
				}

				// 通知生命周期变化观察者，2：启动
				if (monitor.lifecycleChangedObservers != null && !monitor.lifecycleChangedObservers.isEmpty()) {
					for (LifecycleChangedObserver observer : monitor.lifecycleChangedObservers) {
						observer.onLifecycleChanged(activity, 2);
					}
				}
			}
		}

		@Override
		public void onActivityResumed(Activity activity) {
			int count;
			synchronized (activityLock) {
				monitor.resumedActivities.add(0, new WeakReference<Activity>(activity));
				count = monitor.resumedActivities.size();
			}
			synchronized (observerLock) {
				// 通知恢复观察者
				if (monitor.resumedObservers != null && !monitor.resumedObservers.isEmpty()) {
					for (ResumedObserver observer : monitor.resumedObservers) {
						observer.onActivityResumed(activity, count == 1);
					}
				}

				// 通知生命周期变化观察者，3：恢复
				if (monitor.lifecycleChangedObservers != null && !monitor.lifecycleChangedObservers.isEmpty()) {
					for (LifecycleChangedObserver observer : monitor.lifecycleChangedObservers) {
						observer.onLifecycleChanged(activity, 3);
					}
				}
			}
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			// No activity list tracks this event, so only observerLock is taken and observers get
			// the bundle being written instead of a count flag.
			synchronized (observerLock) {
				// 通知保存实例状态观察者
				if (monitor.saveInstanceStateObservers != null && !monitor.saveInstanceStateObservers.isEmpty()) {
					for (SaveInstanceStateObserver observer : monitor.saveInstanceStateObservers) {
						observer.onActivitySaveInstanceState(activity, outState);
					}
				}

				// 通知生命周期变化观察者，6：保存实例状态
				if (monitor.lifecycleChangedObservers != null && !monitor.lifecycleChangedObservers.isEmpty()) {
					for (LifecycleChangedObserver observer : monitor.lifecycleChangedObservers) {
						observer.onLifecycleChanged(activity, 6);
					}
				}
			}
		}

		@Override
		public void onActivityPaused(Activity activity) {
			int count;
			synchronized (activityLock) {
				// One pass removes every entry for this activity, duplicates included, plus every
				// entry whose activity has been collected, so the remaining size counts only
				// activities still referenced.
				for (Iterator<WeakReference<Activity>> iterator = monitor.resumedActivities.iterator(); iterator.hasNext(); ) {
					Activity tracked = iterator.next().get();
					if (tracked == null || tracked == activity) {
						iterator.remove();
					}
				}
				count = monitor.resumedActivities.size();
			}
			synchronized (observerLock) {
				// 通知暂停观察者
				if (monitor.pausedObservers != null && !monitor.pausedObservers.isEmpty()) {
					for (PausedObserver observer : monitor.pausedObservers) {
						// True when nothing is left resumed. Example: A then B resumed gives [B,
						// A]; B paused leaves [A], so false; A paused next leaves [], so true.
						observer.onActivityPaused(activity, count == 0);
					}
				}

				// 通知生命周期变化观察者，4：暂停
				if (monitor.lifecycleChangedObservers != null && !monitor.lifecycleChangedObservers.isEmpty()) {
					for (LifecycleChangedObserver observer : monitor.lifecycleChangedObservers) {
						observer.onLifecycleChanged(activity, 4);
					}
				}
			}
		}

		@Override
		public void onActivityStopped(Activity activity) {
			int count;
			synchronized (activityLock) {
				// Same pruning pass as pause, over the started list.
				for (Iterator<WeakReference<Activity>> iterator = monitor.startedActivities.iterator(); iterator.hasNext(); ) {
					Activity tracked = iterator.next().get();
					if (tracked == null || tracked == activity) {
						iterator.remove();
					}
				}
				count = monitor.startedActivities.size();
			}
			synchronized (observerLock) {
				// 通知停止观察者
				if (monitor.stoppedObservers != null && !monitor.stoppedObservers.isEmpty()) {
					for (StoppedObserver observer : monitor.stoppedObservers) {
						observer.onActivityStopped(activity, count == 0);
					}
				}

				// 通知生命周期变化观察者，5：停止
				if (monitor.lifecycleChangedObservers != null && !monitor.lifecycleChangedObservers.isEmpty()) {
					for (LifecycleChangedObserver observer : monitor.lifecycleChangedObservers) {
						observer.onLifecycleChanged(activity, 5);
					}
				}
			}
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			int count;
			synchronized (activityLock) {
				// This pass is the only place the created list shrinks, so the flag below is true
				// once the last tracked activity is destroyed.
				for (Iterator<WeakReference<Activity>> iterator = monitor.createdActivities.iterator(); iterator.hasNext(); ) {
					Activity tracked = iterator.next().get();
					if (tracked == null || tracked == activity) {
						iterator.remove();
					}
				}
				count = monitor.createdActivities.size();
			}
			synchronized (observerLock) {
				// 通知销毁观察者
				if (monitor.destroyedObservers != null && !monitor.destroyedObservers.isEmpty()) {
					for (DestroyedObserver observer : monitor.destroyedObservers) {
						observer.onActivityDestroyed(activity, count == 0);
					}
				}

				// 通知生命周期变化观察者，7：销毁
				if (monitor.lifecycleChangedObservers != null && !monitor.lifecycleChangedObservers.isEmpty()) {
					for (LifecycleChangedObserver observer : monitor.lifecycleChangedObservers) {
						observer.onLifecycleChanged(activity, 7);
					}
				}
			}
		}
	}
}
