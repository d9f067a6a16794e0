// Stand-in for the Facebook Audience Network SDK: ads never fill; only the members the app calls.
// There is no ad network to reach, so initializing does nothing.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
    }
}
