/*
 * Shows one ad in its own activity for a player found by hash code. A caller builds the intent
 * with createIntent, which carries the caller's requested orientation and the player's hash code;
 * onCreate applies the orientation, shows a spinner, finds the player in the shared registry and
 * asks its handler to render into the container with the close view. The activity then owns that
 * handler: it clears the player's reference and destroys the handler in onDestroy. Every path that
 * cannot show the ad finishes the activity at once, and Back does nothing.
 */
package com.github.zenlarel.adtemplate;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import lib.shared.adtemplate.core.AdHandler;
import lib.shared.adtemplate.core.AdPlayer;
import lib.shared.adtemplate.core.AdPlayerRegistry;
import lib.shared.adtemplate.core.AdTemplateIds;
import lib.shared.adtemplate.core.AdTemplateLayouts;
import lib.shared.adtemplate.core.ShowOnActivityAdHandler;

import java.util.List;

public class AdShowActivity extends Activity {
    /**
     * Hash code of the matched player, used in log lines; stays 0 when the intent carried none.
     */
    public int adPlayerHashCode;
    public AdPlayer showingAd;
    public AdHandler showingAdHandler;

    public static Intent createIntent(Activity from, int adPlayerHashCode) {
        Intent intent = new Intent(from, AdShowActivity.class);
        // Copies the caller's requested orientation so the ad activity can request the same one.
        intent.putExtra("orientation", from.getRequestedOrientation());
        intent.putExtra("adPlayerHashCode", adPlayerHashCode);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(null);
        setFinishOnTouchOutside(false);

        // Missing extras give SCREEN_ORIENTATION_UNSPECIFIED, and 0, which is treated as "no player".
        int orientation = getIntent().getIntExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        int adPlayerHashCode = getIntent().getIntExtra("adPlayerHashCode", 0);

        // The carried orientation is applied at every API level except 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(orientation);
        }

        setContentView(AdTemplateLayouts.adtemplate_ad_show);
        final FrameLayout container = findViewById(AdTemplateIds.adtemplate_adShow_container);
        final View closeView = findViewById(AdTemplateIds.adtemplate_adShow_close);
        final ProgressBar progressBar = findViewById(AdTemplateIds.adtemplate_adShow_progress);

        closeView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // Hides the spinner at the first layout after the handler has added a child to the
        // container, then stops listening. Layouts while the container is still empty return early
        // and keep the listener; if the spinner was already hidden, the listener just removes
        // itself.
        container.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                if (progressBar.getVisibility() == View.VISIBLE) {
                    if (container.getChildCount() > 0) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        return;
                    }
                }

                container.removeOnLayoutChangeListener(this);
            }
        });

        boolean showSuccess = false;
        if (adPlayerHashCode != 0) {
            this.adPlayerHashCode = adPlayerHashCode;
            AdPlayer adPlayer = null;
            // Linear search over every registry entry by hash code; entries without a player are
            // skipped, and the first match in the map's iteration order wins.
            for (List<AdPlayerRegistry.Entry> list : AdPlayerRegistry.instance.entryMap.values()) {
                for (AdPlayerRegistry.Entry entry : list) {
                    AdPlayer curAdPlayer = entry.player;
                    if (curAdPlayer != null && curAdPlayer.hashCode() == adPlayerHashCode) {
                        adPlayer = curAdPlayer;
                        break;
                    }
                }
                // Ends the outer loop once the inner one found a match.
                if (adPlayer != null) {
                    break;
                }
            }

            if (adPlayer != null) {
                AdHandler handler = adPlayer.adHandler;
                if (handler != null) {
                    if (handler instanceof ShowOnActivityAdHandler) {
                        // The handler's boolean result decides whether the activity stays open.
                        if (((ShowOnActivityAdHandler) handler).showOnActivity(adPlayer, this, container, closeView)) {
                            Log.i(adPlayer.tag, String.format("AdShowActivity. showOnActivity success. '%d'",
                                    this.adPlayerHashCode));
                            showSuccess = true;
                        } else {
                            Log.e(adPlayer.tag, String.format("AdShowActivity. showOnActivity failed. '%d'",
                                    this.adPlayerHashCode));
                        }

                    } else {
                        Log.e(adPlayer.tag, String.format("AdShowActivity. Ad is not ShowOnActivityAd. '%d'",
                                this.adPlayerHashCode));
                    }

                    // This activity takes over the handler, shown or not. It detaches the handler
                    // from the player so the player no longer holds it, and keeps it so onDestroy
                    // destroys it. On failure it closes at once.
                    this.showingAd = adPlayer;
                    this.showingAdHandler = handler;
                    adPlayer.adHandler = null;
                    if (!showSuccess) {
                        finish();
                    }
                    return;
                } else {
                    Log.e(adPlayer.tag, String.format("AdShowActivity. Current ad is null. '%d'", adPlayerHashCode));
                }
            } else {
                Log.e("AdShowActivity", String.format("getAdPlayerByHashCode return null. '%d'", adPlayerHashCode));
            }
        } else {
            Log.e("AdShowActivity", "Param 'adPlayerHashCode' is 0");
        }

        // Reached when the hash code is 0, no player matched, or the matched player had no
        // handler.
        finish();
    }

    /**
     * Empty body that does not call super, so Back does not close the activity.
     */
    @Override
    public void onBackPressed() {
        // disable
    }

    @Override
    public void onDestroy() {
        // Both are set once onCreate has found the player's handler.
        if (this.showingAd != null && this.showingAdHandler != null) {
            this.showingAdHandler.destroy();
            Log.w(this.showingAd.tag, String.format("AdShowActivity. onDestroy. clean ad '%s'. '%d'",
                    this.showingAdHandler.getAdInfo(), this.adPlayerHashCode));
        }
        super.onDestroy();
    }
}
