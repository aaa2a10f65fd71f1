/*
 * Re-exports the ad screen's layout id from the app's R class.
 */
package lib.shared.adtemplate.core;

import mycity.skiresort.R;

public final class AdTemplateLayouts {
    public static final int adtemplate_ad_show = R.layout.adtemplate_ad_show;

    private AdTemplateLayouts() {
    }
}
