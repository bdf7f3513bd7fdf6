/*
 * Stand-in for Amazon's ad view, an ad service that can't be had here: a plain placeholder view
 * that never shows an ad. loadAd touches no view, so the app's Timer thread may call it.
 */
package com.amazon.device.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdLayout extends View {
    public AdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean loadAd(AdTargetingOptions options) {
        return false;
    }
}
