/*
 * Handles a Facebook ads interstitial for MainActivity. The e callback calls onInterstitialClosed.
 * Only on code 1001, the error callback swaps in a com.google.android.gms.ads.h interstitial,
 * requests one and attaches an InterstitialCloseListener. The other callbacks do nothing.
 */
package es.torsania.whatsbackup;

import com.facebook.ads.u;

class InterstitialAdListener
    implements u
{

    @Override
    public void d(com.facebook.ads.a_2 ad)
    {
    }

    @Override
    public void e(com.facebook.ads.a_2 ad)
    {
        activity.onInterstitialClosed();
    }

    // on error code 1001 the Facebook interstitial is replaced by an AdMob one
    @Override
    public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b error)
    {
        if (error.a() == 1001)
        {
            activity.interstitialAd = new com.google.android.gms.ads.h(activity.context);
            activity.interstitialAd.a("ca-app-pub-0000000000000000/0000000000");
            // The first request is made here; InterstitialCloseListener makes each later one from
            // its c() callback.
            activity.requestNewInterstitial();
            activity.interstitialAd.a(new InterstitialCloseListener(this));
        }
    }

    @Override
    public void a(com.facebook.ads.a_2 ad)
    {
    }

    @Override
    public void b(com.facebook.ads.a_2 ad)
    {
    }

    @Override
    public void c(com.facebook.ads.a_2 ad)
    {
    }

    final MainActivity activity;

    InterstitialAdListener(MainActivity mainactivity)
    {
        activity = mainactivity;
    }

}
