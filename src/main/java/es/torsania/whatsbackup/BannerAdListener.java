/*
 * Handles the callbacks of a Facebook ads banner. Only when the two-argument error callback
 * reports code 1001 does it build a com.google.android.gms.ads banner with the
 * R.string.banner_ad_unit_id unit and add it to the RelativeLayout given at construction. The
 * other three callbacks do nothing.
 */
package es.torsania.whatsbackup;

import android.widget.RelativeLayout;

import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.e_2;

class BannerAdListener
    implements com.facebook.ads.c
{

    // on error code 1001 the Facebook banner is replaced by an AdMob banner
    @Override
    public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b error)
    {
        if (error.a() == 1001)
        {
            // The new view is stored on the MainActivity so the activity keeps the reference. Any
            // other error code leaves adContainer untouched.
            activity.adView = new e_2(activity.context);
            activity.adView.setAdUnitId(activity.getString(R.string.banner_ad_unit_id));
            activity.adView.setAdSize(d_2.g);
            adContainer.addView(activity.adView);
            c_2 request = new c_2.a().a();
            activity.adView.a(request);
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
    final RelativeLayout adContainer;

    BannerAdListener(MainActivity mainactivity, RelativeLayout relativelayout)
    {
        activity = mainactivity;
        adContainer = relativelayout;
    }

}
