package ru.raltenex.crca_v_2.app;

import android.view.View;

import com.google.android.gms.ads.AdListener;

class MainAdListener extends AdListener {
    final MainActivity activity;

    MainAdListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the banner once onAdLoaded() runs, then defers to AdListener.
     */
    @Override
    public void onAdLoaded() {
        activity.mAdView.setVisibility(View.VISIBLE);
        super.onAdLoaded();
    }
}
