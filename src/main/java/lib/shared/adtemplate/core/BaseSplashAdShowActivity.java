/*
 * In onCreate, reads the "adCode" string extra into adCode for subclasses, and it is null when the
 * intent lacks it. finishAd does nothing but finish the activity.
 */
package lib.shared.adtemplate.core;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows a splash ad; the ad network's notifications end it through finishAd().
 */
public class BaseSplashAdShowActivity extends Activity {
    protected String adCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adCode = getIntent().getStringExtra("adCode");
    }

    protected void finishAd() {
        finish();
    }
}
