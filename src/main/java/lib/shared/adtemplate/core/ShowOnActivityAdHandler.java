/*
 * Adds one call that receives the player, host activity, container and close view to draw into.
 * The tests show AdShowActivity treating a handler that lacks this interface like one that returns
 * false.
 */
package lib.shared.adtemplate.core;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * An ad that shows itself in AdShowActivity's container. Returns false when it could not be shown.
 */
public interface ShowOnActivityAdHandler extends AdHandler {
    boolean showOnActivity(AdPlayer adPlayer, Activity activity, FrameLayout container, View closeView);
}
