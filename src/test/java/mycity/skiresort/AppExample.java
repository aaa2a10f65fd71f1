/*
 * A single Robolectric test that runs each part in turn and prints the results instead of
 * asserting them. It prints each lifecycle change through ActivityLifecycleMonitor, and shows a
 * splash ad that is then skipped. It then shows a registered plain ad and closes it. Last, it
 * saves, moves, lists and deletes a file through ClientFileService, bound to a FileService in the
 * same process.
 */
package mycity.skiresort;

import android.app.Activity;
import android.content.Intent;
import android.os.ParcelFileDescriptor;
import android.widget.FrameLayout;

import com.github.drarilio.activity.monitor.ActivityLifecycleMonitor;
import com.github.zenlarel.adtemplate.AdShowActivity;
import com.github.zenlarel.adtemplate.chuanshanjia.CSJSplashAdShowActivity;
import com.welmedex.fileservice.client.ClientFileService;
import com.welmedex.fileservice.client.IHandleException;
import com.welmedex.fileservice.server.FileService;

import lib.shared.adtemplate.core.AdPlayer;
import lib.shared.adtemplate.core.AdPlayerRegistry;
import lib.shared.adtemplate.core.AdTemplateIds;
import lib.shared.adtemplate.stub.PlainAdHandler;
import lib.shared.monitor.lifecycle.observer.LifecycleChangedObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * The start: plays the game's part once for each job and prints what comes back.
 * Run it with: mvn -q test -Dtest=AppExample
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {

    @Test
    public void run() throws Exception {
        // Prints the running Application's class name, so the output shows which Application the
        // test was given.
        System.out.println("app: " + org.robolectric.RuntimeEnvironment.getApplication().getClass().getName());
        LifecycleChangedObserver printer = (activity, lifecycle) ->
                System.out.println("lifecycle: " + activity.getClass().getSimpleName() + " " + lifecycle);
        // Replaces every lifecycle-changed observer with the printer, so each lifecycle step of
        // the activities below is printed.
        ActivityLifecycleMonitor.instance.lifecycleChangedObservers = new LinkedList<>(List.of(printer));

        Intent splashIntent = new Intent().putExtra("adCode", "887");
        CSJSplashAdShowActivity splash = Robolectric.buildActivity(CSJSplashAdShowActivity.class, splashIntent).setup().get();
        System.out.println("splash ad code: " + CSJSplashAdShowActivity.getAdCode(splash));
        // Skipping is one of the notifications that finish the splash, so the next line prints
        // true.
        CSJSplashAdShowActivity.notifyAdSkipped(splash);
        System.out.println("splash finished: " + splash.isFinishing());

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AdPlayer player = new AdPlayer();
        player.tag = "example";
        player.adHandler = new PlainAdHandler("plain banner");
        AdPlayerRegistry.Entry entry = new AdPlayerRegistry.Entry();
        entry.player = player;
        // The key "example" is kept apart from the tests' "test" key; AdShowActivity finds the
        // player through the hashCode in the intent.
        AdPlayerRegistry.instance.entryMap.put("example", List.of(entry));
        AdShowActivity ad = Robolectric.buildActivity(AdShowActivity.class,
                AdShowActivity.createIntent(game, player.hashCode())).setup().get();
        FrameLayout container = ad.findViewById(AdTemplateIds.adtemplate_adShow_container);
        System.out.println("ad view in container: " + (container.getChildCount() > 0));
        // The close view's listener, set by PlainAdHandler, finishes the activity.
        ad.findViewById(AdTemplateIds.adtemplate_adShow_close).performClick();
        System.out.println("ad closed: " + ad.isFinishing());

        FileService service = Robolectric.buildService(FileService.class).create().get();
        ClientFileService files = new ClientFileService(service.onBind(new Intent()));
        // Prints only the first line of each reported stack.
        IHandleException errors = stack -> System.out.println("file error: " + stack.lines().findFirst().orElse(""));
        System.out.println("warm up: " + files.WarmUp());
        // The stream closes the descriptor on leaving the block, so the write is done before
        // Exists runs.
        try (FileOutputStream out = new ParcelFileDescriptor.AutoCloseOutputStream(files.CreateFile("/save.txt", errors))) {
            out.write("slope 7".getBytes());
        }
        System.out.println("exists: " + files.Exists("/save.txt", errors));
        files.CreateDirectory("/saves", errors);
        files.MoveFile("/save.txt", "/saves/save.txt", errors);
        // Recursive and filtered by ".txt", this should print only /saves/save.txt after the move.
        System.out.println("files: " + Arrays.toString(files.ListFiles("/", ".txt", true, errors)));
        System.out.println("last modified: " + files.GetLastModified("/saves/save.txt", errors));
        files.Delete("/saves", errors);
        // Deleting /saves took its file with it, so this recursive listing prints an empty array.
        System.out.println("after delete: " + Arrays.toString(files.ListFiles("/", null, true, errors)));
    }
}
