// Stand-in for the ad network's banner (not rebuilt): a view that shows the word "Ad".
package com.android.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdBanner extends TextView {

    public AdBanner(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        loadAd();
    }

    public void loadAd() {
        setText("Ad");
    }
}
