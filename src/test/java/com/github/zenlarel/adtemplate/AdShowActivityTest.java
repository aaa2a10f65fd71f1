/*
 * Robolectric tests for AdShowActivity. Each test puts one AdPlayer under the key "test" in the
 * shared registry, starts a plain host activity, and then starts AdShowActivity with the player's
 * hashCode. It then checks the views, whether the activity finishes, and how the handler is
 * cleaned up. Every controller goes into a list, so cleanUp can destroy whatever a test left alive
 * and drop the registry key. A last test drives CSJSplashAdShowActivity's four static
 * notifications.
 */
package com.github.zenlarel.adtemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.github.zenlarel.adtemplate.chuanshanjia.CSJSplashAdShowActivity;

import lib.shared.adtemplate.core.AdHandler;
import lib.shared.adtemplate.core.AdPlayer;
import lib.shared.adtemplate.core.AdPlayerRegistry;
import lib.shared.adtemplate.core.AdTemplateIds;
import lib.shared.adtemplate.core.ShowOnActivityAdHandler;
import lib.shared.adtemplate.stub.PlainAdHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class AdShowActivityTest {

    /** An ad that cannot show itself on an activity; it remembers being destroyed. */
    static class OtherAdHandler implements AdHandler {
        /**
         * Set by destroy, so tests can tell whether AdShowActivity released the handler, and at
         * what point.
         */
        boolean destroyed;

        public void destroy() {
            destroyed = true;
        }

        public String getAdInfo() {
            return "other";
        }
    }

    /** An ad the network could not show. */
    static class FailingAdHandler extends OtherAdHandler implements ShowOnActivityAdHandler {
        public boolean showOnActivity(AdPlayer adPlayer, Activity activity, FrameLayout container, View closeView) {
            return false;
        }
    }

    /**
     * Every controller a test builds, host and ad alike, so cleanUp can destroy leftovers.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @After
    public void cleanUp() {
        // The registry is a static singleton; without this removal, one test's player would stay
        // registered into the next test.
        AdPlayerRegistry.instance.entryMap.remove("test");
        for (ActivityController<?> controller : controllers) {
            // Some tests destroy their own ad controller, so only controllers still alive are
            // destroyed here.
            if (!controller.get().isDestroyed()) controller.destroy();
        }
    }

    private AdPlayer register(AdHandler handler) {
        AdPlayer player = new AdPlayer();
        player.tag = "test";
        player.adHandler = handler;
        AdPlayerRegistry.Entry entry = new AdPlayerRegistry.Entry();
        entry.player = player;
        // singletonList replaces any earlier list under "test", so each call leaves exactly one
        // registered player.
        AdPlayerRegistry.instance.entryMap.put("test", Collections.singletonList(entry));
        return player;
    }

    private ActivityController<AdShowActivity> show(int adPlayerHashCode) {
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        controllers.add(game);
        // setup() runs create, start and resume, so by the time it returns the activity has
        // already shown the ad or begun finishing.
        ActivityController<AdShowActivity> ad = Robolectric.buildActivity(AdShowActivity.class,
                AdShowActivity.createIntent(game.get(), adPlayerHashCode)).setup();
        controllers.add(ad);
        return ad;
    }

    @Test
    public void showsTheAdOverTheGame() {
        AdPlayer player = register(new PlainAdHandler("banner"));
        ActivityController<AdShowActivity> controller = show(player.hashCode());
        AdShowActivity activity = controller.get();

        FrameLayout container = activity.findViewById(AdTemplateIds.adtemplate_adShow_container);
        // The handler's view is the container's only child.
        assertEquals(1, container.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(AdTemplateIds.adtemplate_adShow_close).getVisibility());
        assertEquals(View.GONE, activity.findViewById(AdTemplateIds.adtemplate_adShow_progress).getVisibility());
        // Back is ignored while the ad shows: the activity is not finishing afterwards.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // Destroying the activity both clears player.adHandler and has the handler remove its
        // view, leaving the container empty.
        controller.destroy();
        assertNull(player.adHandler);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void failedShowFinishesAndDestroysTheHandler() {
        // Runs twice: once with a handler whose showOnActivity returns false, and once with one
        // that does not implement ShowOnActivityAdHandler at all; both must take the same path.
        for (OtherAdHandler handler : new OtherAdHandler[]{new FailingAdHandler(), new OtherAdHandler()}) {
            AdPlayer player = register(handler);
            ActivityController<AdShowActivity> controller = show(player.hashCode());

            // The activity finishes and drops the player's handler at once, but the handler's
            // destroy waits until the activity itself is destroyed.
            assertTrue(controller.get().isFinishing());
            assertNull(player.adHandler);
            assertFalse(handler.destroyed);
            controller.destroy();
            assertTrue(handler.destroyed);
        }
    }

    @Test
    public void missingPlayerFinishes() {
        register(new PlainAdHandler("banner"));
        // Neither 0 nor an arbitrary number matches the registered player's hashCode, so the
        // activity finishes without showing anything.
        assertTrue(show(0).get().isFinishing());
        assertTrue(show(12345).get().isFinishing());
    }

    @Test
    public void splashAdEndsOnEachNotification() {
        List<Consumer<CSJSplashAdShowActivity>> notifications = List.of(CSJSplashAdShowActivity::notifyAdShown,
                CSJSplashAdShowActivity::notifyAdClicked, CSJSplashAdShowActivity::notifyAdSkipped,
                CSJSplashAdShowActivity::notifyAdClosed);
        // Each notification gets a fresh activity, since any one of them finishes the activity it
        // is sent to.
        for (Consumer<CSJSplashAdShowActivity> notification : notifications) {
            ActivityController<CSJSplashAdShowActivity> controller = Robolectric.buildActivity(
                    CSJSplashAdShowActivity.class, new Intent().putExtra("adCode", "887")).setup();
            controllers.add(controller);
            CSJSplashAdShowActivity activity = controller.get();
            // The extra "887" comes back through getAdCode, read from the intent when the activity
            // was created.
            assertEquals("887", CSJSplashAdShowActivity.getAdCode(activity));
            assertFalse(activity.isFinishing());
            notification.accept(activity);
            assertTrue(activity.isFinishing());
        }
    }
}
