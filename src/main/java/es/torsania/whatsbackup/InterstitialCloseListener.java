/*
 * Whenever c() is called, requests the next interstitial through the MainActivity held by the
 * owning InterstitialAdListener.
 */
package es.torsania.whatsbackup;

class InterstitialCloseListener extends com.google.android.gms.ads.a_2
{

    @Override
    public void c()
    {
        owner.activity.requestNewInterstitial();
    }

    final InterstitialAdListener owner;

    InterstitialCloseListener(InterstitialAdListener interstitialadlistener)
    {
        super();
        owner = interstitialadlistener;
    }

}
