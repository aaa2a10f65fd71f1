/*
 * Stand-in for an ad network's ad: no network is rebuilt. It shows one plain solid-colour view in
 * AdShowActivity's container, and a click on the close view finishes the activity.
 */
package lib.shared.adtemplate.stub;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import lib.shared.adtemplate.core.AdPlayer;
import lib.shared.adtemplate.core.ShowOnActivityAdHandler;

public class PlainAdHandler implements ShowOnActivityAdHandler {
    private final String adInfo;
    private View adView;

    public PlainAdHandler(String adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public boolean showOnActivity(AdPlayer adPlayer, final Activity activity, FrameLayout container, View closeView) {
        adView = new View(activity);
        adView.setBackgroundColor(Color.rgb(30, 120, 200));
        container.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        closeView.setVisibility(View.VISIBLE);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        return true;
    }

    @Override
    public void destroy() {
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
    }

    @Override
    public String getAdInfo() {
        return adInfo;
    }
}
