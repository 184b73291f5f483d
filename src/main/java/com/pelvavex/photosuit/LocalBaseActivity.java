package com.pelvavex.photosuit;

import android.app.Activity;
import android.view.ViewGroup;

import com.android.ads.AdBanner;
import com.android.ads.AdInterstitial;
import com.android.progressview.MaterialProgressDialog;
import com.pelvavex.photosuit.common.AppUtils;

import java.util.ArrayList;

/**
 * Base of the app's screens: the progress dialog, the saved images and the ads, which do nothing
 * while AppUtils.isAdEnabled is false.
 */
public class LocalBaseActivity extends Activity {

    // The paths saved so far; a save names its file by this count.
    public static ArrayList<String> imageArray = new ArrayList<>();
    private MaterialProgressDialog progressDialog;
    private AdBanner adBanner;
    private AdInterstitial adInterstitial;

    public interface OnAdsListner {
        void onAdsDismissed();
    }

    public Activity getActivity() {
        return this;
    }

    public void setProgress(boolean show) {
        if (progressDialog == null) {
            progressDialog = new MaterialProgressDialog(this);
        }
        if (!show) {
            progressDialog.dismiss();
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void startLoadAdd(int id) {
        if (AppUtils.isAdEnabled(this)) {
            adBanner = new AdBanner(this);
            ((ViewGroup) findViewById(id)).addView(adBanner);
        }
    }

    public void rotateAd() {
        if (adBanner != null && AppUtils.isAdEnabled(this)) {
            adBanner.loadAd();
        }
    }

    public void processAd() {
        if (AppUtils.isAdEnabled(this) && (adInterstitial == null || !adInterstitial.isLoaded())) {
            adInterstitial = new AdInterstitial(this);
            adInterstitial.loadAd();
        }
    }

    // Shows the loaded interstitial and reports once it is dismissed; at once when none is loaded.
    public void processDirectAd(Activity activity, final OnAdsListner listener) {
        if (AppUtils.isAdEnabled(activity) && adInterstitial != null && adInterstitial.isLoaded()) {
            adInterstitial.show(listener::onAdsDismissed);
        } else {
            listener.onAdsDismissed();
        }
    }

    public void clearAdView(boolean destroy) {
        if (adBanner != null && adBanner.getParent() != null) {
            ((ViewGroup) adBanner.getParent()).removeView(adBanner);
        }
        if (destroy) {
            adBanner = null;
        }
    }
}
