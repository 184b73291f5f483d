// Stand-in for the ad network's interstitial (not rebuilt): a dialog that shows the word "Ad" and
// reports when it is dismissed.
package com.android.ads;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public class AdInterstitial {

    private final Context context;
    private boolean loaded;

    public AdInterstitial(Context context) {
        this.context = context;
    }

    public void loadAd() {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(final Runnable onDismissed) {
        loaded = false;
        TextView text = new TextView(context);
        text.setText("Ad");
        text.setTextSize(48);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(text);
        dialog.setOnDismissListener(d -> onDismissed.run());
        dialog.show();
    }
}
