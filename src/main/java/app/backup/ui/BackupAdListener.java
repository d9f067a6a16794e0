/*
 * Starts an interstitial ad on the backup screen as soon as it has loaded. It holds the
 * BackupActivity that owns the ad and reads that activity's interstitial object on each load
 * callback. onAdLoaded is the only callback that does anything: the others only null-check an
 * argument, which throws on null.
 */
package app.backup.ui;

import timber.log.Timber;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import es.torsania.whatsbackup.ui.backup.BackupActivity;

public final class BackupAdListener implements InterstitialAdListener {
    public final BackupActivity activity;

    public BackupAdListener(BackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdClicked(Ad ad) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(ad, "p0");
    }

    @Override
    public final void onAdLoaded(Ad ad) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(ad, "p0");
        Timber.d("onAdLoaded");
        // Shows the interstitial as soon as it has finished loading
        if (this.activity.getInterstitialAd().isAdLoaded()) {
            // The isAdLoaded check stops show() from running when the activity's ad object is not
            // in a loaded state.
            this.activity.getInterstitialAd().show();
        }
    }

    @Override
    public final void onError(Ad ad, AdError adError) {
        // Only the error argument is checked here, so a null ad passes and a null error throws.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(adError, "p1");
    }

    @Override
    public final void onInterstitialDismissed(Ad ad) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(ad, "p0");
    }

    @Override
    public final void onInterstitialDisplayed(Ad ad) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(ad, "p0");
    }

    @Override
    public final void onLoggingImpression(Ad ad) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(ad, "p0");
    }
}
