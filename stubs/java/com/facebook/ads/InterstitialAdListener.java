// Stand-in for the Facebook Audience Network SDK: ads never fill; only the members the app calls.
// No interstitial ever shows, so the two display callbacks are never called.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
