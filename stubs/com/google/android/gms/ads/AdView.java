// Stand-in for the banner view of the Google Mobile Ads SDK, which is not served here.
// It contacts no ad service and shows no ad: its place shows the layout's plain background.
// It only keeps the last call it was given, so the banner's lifecycle can be seen.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public String state = "new";

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        state = "loaded";
    }

    public void pause() {
        state = "paused";
    }

    public void resume() {
        state = "resumed";
    }

    public void destroy() {
        state = "destroyed";
    }
}
