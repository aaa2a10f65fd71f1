/*
 * Lets outside code read a splash activity's ad code and react to its ad events through static
 * calls; shown, clicked, skipped and closed each call the inherited finishAd, so all four events
 * are handled identically.
 */
package com.github.zenlarel.adtemplate.chuanshanjia;

import lib.shared.adtemplate.core.BaseSplashAdShowActivity;

public class CSJSplashAdShowActivity extends BaseSplashAdShowActivity {

    public static void notifyAdShown(CSJSplashAdShowActivity activity) {
        activity.finishAd();
    }

    public static String getAdCode(CSJSplashAdShowActivity activity) {
        return activity.adCode;
    }

    public static void notifyAdClicked(CSJSplashAdShowActivity activity) {
        activity.finishAd();
    }

    public static void notifyAdSkipped(CSJSplashAdShowActivity activity) {
        activity.finishAd();
    }

    public static void notifyAdClosed(CSJSplashAdShowActivity activity) {
        activity.finishAd();
    }

}
