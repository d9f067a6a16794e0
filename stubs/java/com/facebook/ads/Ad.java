// Stand-in for the Facebook Audience Network SDK: ads never fill; only the members the app calls.
// Ad is what the listener callbacks receive: the AdView or InterstitialAd that loaded.
package com.facebook.ads;

public interface Ad {
}
