package ru.raltenex.crca_v_2.app;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

class AdVisibilityListener extends AdListener {
    final GrafikActivity activity;
    final AdView adView;

    AdVisibilityListener(GrafikActivity activity, AdView adView) {
        this.activity = activity;
        this.adView = adView;
    }

    /**
     * The banner stays hidden until onAdLoaded() runs; the base handling still runs afterwards.
     */
    @Override
    public void onAdLoaded() {
        adView.setVisibility(View.VISIBLE);
        super.onAdLoaded();
    }
}
