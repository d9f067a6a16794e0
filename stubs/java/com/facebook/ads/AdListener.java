// Stand-in for the Facebook Audience Network SDK: ads never fill; only the members the app calls.
// Callbacks come on the main thread; with no fill, only onError is ever called.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
