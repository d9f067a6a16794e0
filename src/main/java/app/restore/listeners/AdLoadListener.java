/*
 * Reacts to an interstitial ad finishing its load by showing that ad at once, so the restore
 * screen needs no further call to display it. Only onAdLoaded does anything. The other callbacks
 * check their argument for null and then return, so ad errors, clicks and dismissals leave the
 * restore flow untouched.
 */
package app.restore.listeners;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import es.torsania.whatsbackup.ui.restore.RestoreActivity;

import timber.log.Timber;
import kotlin.jvm.internal.Intrinsics;

public final class AdLoadListener implements InterstitialAdListener {
    public final RestoreActivity activity;

    public AdLoadListener(RestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Intrinsics.checkNotNullParameter(ad, "p0");
        Timber.d("onAdLoaded");
        RestoreActivity activity = this.activity;

        // Checks the loaded state on the activity's own ad object before calling show(), since the
        // callback's ad argument is not used.
        if (activity.getInterstitialAd().isAdLoaded()) {
            activity.getInterstitialAd().show();
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        Intrinsics.checkNotNullParameter(ad, "p0");
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Intrinsics.checkNotNullParameter(adError, "p1");
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        Intrinsics.checkNotNullParameter(ad, "p0");
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        Intrinsics.checkNotNullParameter(ad, "p0");
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Intrinsics.checkNotNullParameter(ad, "p0");
    }
}
