/*
 * Re-exports three view ids from the app's R class: the ad screen's container, close view and
 * progress view. The private constructor prevents instances.
 */
package lib.shared.adtemplate.core;

import mycity.skiresort.R;

public final class AdTemplateIds {
    public static final int adtemplate_adShow_container = R.id.adtemplate_adShow_container;
    public static final int adtemplate_adShow_close = R.id.adtemplate_adShow_close;
    public static final int adtemplate_adShow_progress = R.id.adtemplate_adShow_progress;

    private AdTemplateIds() {
    }
}
