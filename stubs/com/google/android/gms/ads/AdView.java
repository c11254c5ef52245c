/* Stand-in for the ad network's banner view: a plain coloured strip, nothing is fetched. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import unnamed.AdRequest;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    /**
     * Empty body here, while the public AdView's loadAd requests and shows an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
